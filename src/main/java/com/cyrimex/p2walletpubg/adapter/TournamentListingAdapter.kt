/*
 * Binds a list of tournament results to RecyclerView rows, drawing each row as either a tournament
 * card or an advertisement, chosen by the item's ad_display value. onCreateViewHolder inflates the
 * row and stores the parent's context in mContext. onBindViewHolder later uses that context for
 * Glide, drawables, strings and starting activities, so binding relies on a holder having been
 * created first. On tournament rows, clicks on the card and on the join button go to the
 * OnClickTournamentCard callback. On ad rows, a click opens the item's link through an ACTION_VIEW
 * intent.
 */
package com.cyrimex.p2walletpubg.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.apis.model.TournamentListMainModel
import com.cyrimex.p2walletpubg.utils.DateTime

class TournamentListingAdapter(
    private val list: List<TournamentListMainModel.Result>,
    private val onClickTournamentCard: OnClickTournamentCard,
    private val mActivity: Activity
) :
    RecyclerView.Adapter<TournamentListingAdapter.MyViewHolder>() {

    /**
     * Replaced with a fresh instance on every bind and filled from the activity's default display;
     * only widthPixels is read from it.
     */
    var displayMetrics: DisplayMetrics? = null
    /**
     * Set from the parent view in onCreateViewHolder and dereferenced with !! throughout binding.
     */
    var mContext: Context? = null

    /**
     * Both callbacks receive the bound item, the position captured at bind time, and the
     * tournament image view rather than the view that was tapped, even for the join button.
     */
    interface OnClickTournamentCard {
        fun onClickCard(item: TournamentListMainModel.Result, position: Int, view: View)
        fun onClickJoinButton(item: TournamentListMainModel.Result, position: Int, view: View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        mContext = parent.context
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tournament_list, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = list[position]

        displayMetrics = DisplayMetrics()

        mActivity.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        displayMetrics.let {
            // Sets the image height to half the screen width, so a 1080 px wide display gives a
            // 540 px tall image box.
            holder.rowView.findViewById<AppCompatImageView>(R.id.img_tournament).layoutParams.height = it!!.widthPixels / 2
        }

        // centerInside fits the whole image inside the view without cropping. The placeholder
        // shows while loading and again on error. SIZE_ORIGINAL asks Glide for the source's own
        // pixel size.
        val options =
            RequestOptions()
                .centerInside()
                .placeholder(R.drawable.place_holder)
                .error(R.drawable.place_holder)
                .priority(Priority.HIGH)
                .override(Target.SIZE_ORIGINAL)

        // Both branches set llAds, llWithoutAds and txtAds explicitly, because a recycled holder
        // may last have shown the other kind of row.
        if (item.ad_display == 0) {//ad_display =>0 , regular Tournament
            holder.rowView.findViewById<LinearLayout>(R.id.llAds).visibility = View.GONE
            holder.rowView.findViewById<LinearLayout>(R.id.llWithoutAds).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.txtAds).visibility = View.GONE

            Glide.with(mContext!!).load(item.image).apply(options)
                .into(holder.rowView.findViewById<AppCompatImageView>(R.id.img_tournament))

            holder.rowView.findViewById<AppCompatTextView>(R.id.txt_tournamentname).text =
                item.name
            holder.rowView.findViewById<AppCompatTextView>(R.id.txt_start_time).text =
                "Time:-" + DateTime.setTournamentDateFormat(item.start_time)
            holder.rowView.findViewById<AppCompatTextView>(R.id.txtWinningAmount).text =
                "\u20b9 ${item.win_price}"
            holder.rowView.findViewById<AppCompatTextView>(R.id.txtEntryCard).text =
                item.entry_charge
            holder.rowView.findViewById<AppCompatTextView>(R.id.txtType).text = item.type
            holder.rowView.findViewById<AppCompatTextView>(R.id.txtMap).text = item.map
            holder.rowView.findViewById<AppCompatTextView>(R.id.txtVersion).text = item.version
            // Shows joined versus total seats, e.g. "18/20".
            holder.rowView.findViewById<AppCompatTextView>(R.id.seatCount).text =
                "${item.users_count}/${item.total_members}"

            // Full seats is checked before the joined flag. With users_count and total_members
            // both 20, the button reads "Seats are full." even when joined is 1. The counts are
            // compared after conversion to Int.
            if (item.users_count!!.toInt() == item.total_members!!.toInt()) {
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).isEnabled =
                    false
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).text =
                    "Seats are full."
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).background =
                    ContextCompat.getDrawable(mContext!!, R.drawable.blue_gradient)

            } else if (item.joined!!.toInt() == 1) {
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).isEnabled =
                    false
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).text =
                    "You are already Joined"
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).background =
                    ContextCompat.getDrawable(mContext!!, R.drawable.orange_gradient)
            } else { //You can join :)
                // Each of the three branches sets the enabled state, the text and the background.
                // This keeps a recycled button from carrying over a previous row's look.
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).isEnabled =
                    true
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).text =
                    mContext!!.getString(R.string.join_now)
                holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).background =
                    ContextCompat.getDrawable(mContext!!, R.drawable.purple_gradient)
            }

            // These lambdas capture this bind's item and position. Binding the holder again
            // replaces both listeners.
            holder.rowView.setOnClickListener {
                onClickTournamentCard.onClickCard(
                    item,
                    position,
                    holder.rowView.findViewById<AppCompatImageView>(R.id.img_tournament)
                )
            }

            holder.rowView.findViewById<AppCompatButton>(R.id.btnJoinTournaments).setOnClickListener {
                onClickTournamentCard.onClickJoinButton(
                    item,
                    position,
                    holder.rowView.findViewById<AppCompatImageView>(R.id.img_tournament)
                )
            }
        } else {//otherwise, Ads in Tournament
            holder.rowView.findViewById<LinearLayout>(R.id.llAds).visibility = View.VISIBLE
            holder.rowView.findViewById<LinearLayout>(R.id.llWithoutAds).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.txtAds).visibility = View.VISIBLE

            Glide.with(mContext!!).load(item.image).apply(options)
                .into(holder.rowView.findViewById<AppCompatImageView>(R.id.img_tournament))

            holder.rowView.findViewById<AppCompatTextView>(R.id.txtAdsTitle).text =
                item.title
            holder.rowView.findViewById<AppCompatTextView>(R.id.txtAdsDescription).text =
                item.description

            // Ad rows only get a row click, which hands item.link to whichever installed app
            // handles the URI.
            holder.rowView.setOnClickListener {
                mContext!!.startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(item.link)))
            }
        }
    }

    /**
     * Holds only the inflated row. Child views are looked up with findViewById on every bind
     * instead of being cached.
     */
    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)
}
