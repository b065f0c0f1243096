/*
 * Lists in-app purchase items as cards with an image, title and price, and passes taps on a card's
 * buy button to the ClickOnBuyButton given at construction. Images load through Glide using the
 * supplied context. The adapter keeps no state beyond the list, the context and the callback.
 */
package com.cyrimex.p2walletpubg.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.apis.model.InAppMainModel

class PurchaseCardAdapter(private val list: List<InAppMainModel.Result.InApp>, private val mContext:Context, private val clickOnBuyButton: ClickOnBuyButton) :
        RecyclerView.Adapter<PurchaseCardAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseCardAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_purchase_card, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = list[position]

        // These options fit the image inside the view without cropping and show place_holder both
        // while loading and on failure. They also request the image at its original size rather
        // than at the view's size.
        val options = RequestOptions()
                .centerInside()
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .priority(Priority.HIGH)
                .override(Target.SIZE_ORIGINAL)

        Glide.with(mContext).load(model.image).apply(options).into(holder.rowView.findViewById<AppCompatImageView>(R.id.imgCard))

        holder.rowView.findViewById<AppCompatTextView>(R.id.txtCardItemName).text = model.title
        // The amount is inserted as is, so an amount of 50 reads "Price-₹ 50".
        holder.rowView.findViewById<AppCompatTextView>(R.id.txtItemPrice).text = ("Price-₹ ${model.amount}")

        // The listener captures the position and model of this bind. It is replaced each time a
        // card is bound, so a reused card reports its current item and not the one it showed
        // before.
        holder.rowView.findViewById<CardView>(R.id.btnBuy).setOnClickListener { clickOnBuyButton.onClickBuy(position, model)}

    }

    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)

    /**
     * Implemented by whoever creates the adapter to handle a buy tap. It receives the tapped row's
     * position and its item.
     */
    interface ClickOnBuyButton{
        fun onClickBuy(position: Int, item: InAppMainModel.Result.InApp)
    }
}
