/*
 * Turns a list of upcoming-tournament results into RecyclerView rows from a layout that holds both
 * a tournament view and an ad view. Each bind chooses a view from ad_display, sets the image to
 * half the screen width and fills the chosen view. A tournament row's click opens
 * TournamentDetailScreen with the item and the type "UpComing". An ad row's click opens its link.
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
import com.cyrimex.p2walletpubg.apis.model.UserUpComingTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.DateTime
import kotlinx.android.synthetic.main.item_user_tournaments_list.view.*

class UserTournamentAdapter(
    private val list: List<UserUpComingTournamentsMainModel.Result>,
    var mContext: Activity
) :
    RecyclerView.Adapter<UserTournamentAdapter.MyViewHolder>() {
    // Replaced on every bind; it keeps nothing across rows but the last display read.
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
        // The metrics must be filled before widthPixels is read, or the width would stay at its
        // default zero.
        mContext.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val screenWidth = displayMetrics?.widthPixels

        val layoutParams = holder.rowView.imgTournament.layoutParams
        // For example, a 720 px wide screen gives a 360 px tall image, and an odd width rounds
        // down.
        layoutParams.height = screenWidth!!/2

        // Glide scales to fit without cropping, asks for the original size and uses the
        // placeholder drawable while loading and on error.
        val options = RequestOptions()
            .centerInside()
            .placeholder(R.drawable.place_holder)
            .error(R.drawable.place_holder)
            .priority(Priority.HIGH)
            .override(Target.SIZE_ORIGINAL)


        // Only zero gives a normal tournament row, and every other value makes an ad. Both
        // branches set all three visibilities, so a recycled holder never shows both views.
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

            holder.rowView.setOnClickListener {
                val intent = Intent(mContext, TournamentDetailScreen::class.java)
                // This hides the outer Glide options and starts the detail screen with
                // imgTournament as the shared element.
                val options = ActivityOptions.makeSceneTransitionAnimation(mContext,holder.rowView.imgTournament,"transition")
                val bundle= Bundle().apply {
                    putParcelable("TournamentDetail", data)
                }
                intent.putExtra("bundle",bundle)
                // Unlike the past-tournaments adapter, this row shows no winner line and tags its
                // launch "UpComing".
                intent.putExtra("type","UpComing")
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

            // Each bind replaces the listener, so a recycled row opens only its current item's
            // link.
            holder.rowView.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data.link))
                mContext.startActivity(browserIntent)
            }
        }




    }

    // The binding code reads child views through either rowView or itemView, which point to the
    // same view.
    class MyViewHolder(val rowView: View) : RecyclerView.ViewHolder(rowView)
}
