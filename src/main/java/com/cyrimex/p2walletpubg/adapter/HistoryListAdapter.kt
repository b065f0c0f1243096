/*
 * Renders a list of GetUserPaymentResult records as payment history rows. Each row shows the
 * amount, the update time, a payment method icon with its label, and a Pending or Success badge.
 * The adapter reads rows by position from the list it was given. Views are looked up with
 * findViewById on every bind, since the holder caches nothing.
 */
package com.cyrimex.p2walletpubg.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.apis.model.GetUserPaymentResult

class HistoryListAdapter(private val list: List<GetUserPaymentResult>) :
        RecyclerView.Adapter<HistoryListAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryListAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.content_history_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]
        holder.itemView.findViewById<TextView>(R.id.txtRupees).text = model.amount
        holder.itemView.findViewById<TextView>(R.id.txtDate).text = model.updated_at
        // payment_type is converted with toInt() for each comparison, and the !! throws if it is
        // null. 0 maps to Paytm, 1 to bank and 2 to UPI. Any other value sets neither icon nor
        // label, so a reused row keeps whatever the previous item put there.
        if (model.payment_type!!.toInt() == 0) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.paymentImage).setImageResource(R.drawable.img_paytm)
            holder.itemView.findViewById<TextView>(R.id.txtPayment).text = "Paytm Transfer"
        } else if (model.payment_type!!.toInt() == 1) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.paymentImage).setImageResource(R.drawable.img_bank)
            holder.itemView.findViewById<TextView>(R.id.txtPayment).text = "Bank Transfer"
        } else if (model.payment_type!!.toInt() == 2) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.paymentImage).setImageResource(R.drawable.ic_upi)
            holder.itemView.findViewById<TextView>(R.id.txtPayment).text = "UPI Transfer"
        }

        // Only status 0 is shown as Pending. Every other value, for example 1 or 5, is shown as
        // Success with the complate_bg background. As with payment_type, a null status throws at
        // the !!.
        if (model.status!!.toInt() == 0) {
            holder.itemView.findViewById<TextView>(R.id.txt_pen_done).text = "Pending"
            holder.itemView.findViewById<RelativeLayout>(R.id.bg_pen_done).setBackgroundResource(R.drawable.pending_bg)
        } else {
            holder.itemView.findViewById<TextView>(R.id.txt_pen_done).text = "Success"
            holder.itemView.findViewById<RelativeLayout>(R.id.bg_pen_done).setBackgroundResource(R.drawable.complate_bg)
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
