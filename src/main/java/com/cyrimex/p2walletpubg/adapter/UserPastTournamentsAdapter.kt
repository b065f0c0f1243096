/*
 * Turns a list of past-tournament results into RecyclerView rows built from one shared layout that
 * holds both a tournament view and an ad view. onBindViewHolder shows one of the two views for
 * each item, fills it from the model, sets the banner height and attaches a click listener.
 * Tournament rows open TournamentDetailScreen with the item parcelled in a bundle. Ad rows open
 * the item's link.
 */
package com.cyrimex.p2walletpubg.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.TournamentDetailScreen
import com.cyrimex.p2walletpubg.apis.model.UserPastTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.DateTime
import kotlinx.android.synthetic.main.item_user_tournaments_list.view.*

class UserPastTournamentsAdapter(
    private val list: List<UserPastTournamentsMainModel.Result>,
    var mContext: Activity
) :
    RecyclerView.Adapter<UserPastTournamentsAdapter.MyViewHolder>() {
    // A new DisplayMetrics replaces this on every bind, so it only holds the metrics from the
    // latest onBindViewHolder call.
    var displayMetrics: DisplayMetrics? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_user_tournaments_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val data = list[position]
        displayMetrics = DisplayMetrics()
        // This fills displayMetrics, so it must run before widthPixels is read on the next line.
        mContext.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val screenWidth = displayMetrics?.widthPixels

        val layoutParams = holder.rowView.imgTournament.layoutParams
        // Integer half of the screen width: a 1080 px wide screen gives a 540 px tall image.
        layoutParams.height = screenWidth!!/2

        // centerInside fits the image inside the view without cropping, and SIZE_ORIGINAL loads
        // the source at full size. The placeholder shows while loading and again if loading fails.
        val options = RequestOptions()
            .centerInside()
            .placeholder(R.drawable.place_holder)
            .error(R.drawable.place_holder)
            .priority(Priority.HIGH)
            .override(Target.SIZE_ORIGINAL)

        // Zero makes a tournament row and any other value makes an ad row. Each branch sets every
        // visibility and its own click listener, because a recycled holder would otherwise keep
        // the last item's layout and action.
        if(data.ad_display==0)
        {
            holder.itemView.llAds.visibility = View.GONE
            holder.itemView.llwithoutAds.visibility = View.VISIBLE
            holder.itemView.txtAds.visibility = View.GONE
            Glide.with(mContext).load(data.image).apply(options).into(holder.rowView.imgTournament)
            holder.rowView.txtTournamentTitle.text = data.name
            holder.itemView.txtTournamentTime.text = "Time:-" + DateTime.setTournamentDateFormat(data.start_time)
            holder.itemView.txtWinPrice.text = mContext.getString(R.string.rs)+" " + data.win_price
            holder.itemView.txtVersion.text = data.version
            holder.itemView.txtType.text = data.type
            holder.itemView.txtMap.text = data.map
            // The winner line shows only when the trimmed id is not empty, so an id made only of
            // spaces hides it too.
            if(data.winner_pubg_id!!.trim() != "") {
                holder.itemView.txtWinner.visibility = View.VISIBLE
                holder.itemView.txtWinner.text = "Winner -: " + data.winner_pubg_id
            }
            else
            {
                holder.itemView.txtWinner.visibility = View.GONE
            }

            holder.rowView.setOnClickListener {
                val intent = Intent(mContext, TournamentDetailScreen::class.java)
                // This options hides the Glide options above; it shares imgTournament under the
                // transition name "transition".
                val options = ActivityOptions.makeSceneTransitionAnimation(mContext,holder.rowView.imgTournament,"transition")
                val bundle= Bundle().apply {
                    putParcelable("TournamentDetail", data)
                }
                intent.putExtra("bundle",bundle)
                // UserTournamentAdapter sends "UpComing" here to the same screen.
                intent.putExtra("type","Past")
                mContext.startActivity(intent,options.toBundle())
            }
        }
        else
        {
            holder.itemView.llAds.visibility = View.VISIBLE
            holder.itemView.llwithoutAds.visibility = View.GONE
            holder.itemView.txtAds.visibility = View.VISIBLE
            Glide.with(mContext).load(data.image).apply(options).into(holder.rowView.imgTournament)
            holder.itemView.txtAdsTitle.text = data.title
            holder.itemView.txtAdsDescription.text = data.description

            holder.rowView.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data.link))
                mContext.startActivity(browserIntent)
            }
        }




    }

    // rowView and itemView are the same view, and the bind code uses both.
    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)
}
