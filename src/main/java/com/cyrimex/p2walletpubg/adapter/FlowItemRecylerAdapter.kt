/*
 * Shows an array of strings as a scrolling list of cards, one row per string, inflating
 * item_flow_card for each holder and writing the string into its txt view. Strings ending in
 * "-(Winner)" are drawn red and all others take the textDark color.
 */
package com.cyrimex.p2walletpubg.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrimex.p2walletpubg.R

class FlowItemRecylerAdapter(private val list: Array<String>) :
        RecyclerView.Adapter<FlowItemRecylerAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlowItemRecylerAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_flow_card, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]
        // The match ignores case, so "Team A-(winner)" is also red. The color is set in both
        // branches because holders are reused, and setting it only for winners would leave a
        // recycled row red for an ordinary entry.
        if (model.endsWith("-(Winner)",true)){
            holder.rowView.findViewById<AppCompatTextView>(R.id.txt).setTextColor(Color.RED)
        } else {
            holder.rowView.findViewById<AppCompatTextView>(R.id.txt).setTextColor(ContextCompat.getColor(holder.rowView.context, R.color.textDark))
        }
        holder.rowView.findViewById<AppCompatTextView>(R.id.txt).text = model
    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)

}
