/*
 * Builds one pager page per tournament result, using the same row layout as the list adapter and
 * filling in the image, name, start time and prize. instantiateItem inflates a page, adds it to
 * the container and returns that same view as the page key. Because the key is the view itself,
 * isViewFromObject only has to compare the two. destroyItem casts the key back to a View and
 * removes it.
 */
package com.cyrimex.p2walletpubg.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.apis.model.TournamentListMainModel

class TournamentPagerAdapter(
    val mContext: Context,
    val list: List<TournamentListMainModel.Result>
) :
    PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = list[position]

        // The row is inflated without attaching to the container. It is added once, explicitly,
        // after it has been filled in.
        val rowView =
            LayoutInflater.from(mContext).inflate(R.layout.item_tournament_list, container, false)

        val options =  RequestOptions()
            .centerInside()
            .placeholder(R.drawable.place_holder)
            .error(R.drawable.place_holder)
            .priority(Priority.HIGH)
            .override(Target.SIZE_ORIGINAL)

        Glide
            .with(mContext)
            .load(item.image)
            .apply(options)
            .into(rowView.findViewById<AppCompatImageView>(R.id.img_tournament))

        rowView.findViewById<AppCompatTextView>(R.id.txt_tournamentname).text = "Tournament Name-"+item.name
        // Shows start_time exactly as received, with no date formatting applied.
        rowView.findViewById<AppCompatTextView>(R.id.txt_start_time).text = "Start time-"+item.start_time
        rowView.findViewById<AppCompatTextView>(R.id.txtWinningAmount).text = "Win price-\u20b9"+item.win_price
        rowView.setOnClickListener {
            // Clicks on the page are consumed without any action.
        }
        // The returned view is the page key, and destroyItem later removes it by casting that key
        // back to a View.
        container.addView(rowView)
        return rowView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
