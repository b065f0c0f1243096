/*
 * Binds a list of NotificationMainModel.Result items to item_notification rows, copying each
 * item's title, text and time into three text views. The holder keeps the inflated row as rowView,
 * and every bind looks the views up again by id.
 */
package com.cyrimex.p2walletpubg.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.apis.model.NotificationMainModel

class NotificationAdapter(private val list: List<NotificationMainModel.Result>) :
        RecyclerView.Adapter<NotificationAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * All three fields are assigned on every bind, so a recycled row never keeps text from the
     * item it showed before.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]
        holder.rowView.findViewById<AppCompatTextView>(R.id.txtTitle).text = model.title
        holder.rowView.findViewById<AppCompatTextView>(R.id.txtMsg).text = model.text
        holder.rowView.findViewById<AppCompatTextView>(R.id.txtTime).text = model.time
    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)

}
