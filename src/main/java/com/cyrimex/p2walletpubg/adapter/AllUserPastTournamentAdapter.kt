/*
 * Feeds a RecyclerView of past tournaments that grows page by page and can show a footer row for
 * loading or errors. Each list entry is shown either as an ad or as a tournament card. The caller
 * appends pages with addAll. It brackets each load with addLoadingFooter and removeLoadingFooter,
 * and calls showRetry when a load fails. The footer is an empty Result placed at the end of the
 * list; getItemViewType treats that last position as a footer only while isLoadingAdded is set.
 * Tapping the footer's error layout calls back through PaginationAdapterCallback to reload.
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
import com.cyrimex.p2walletpubg.apis.model.AllPastTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.DateTime
import kotlinx.android.synthetic.main.item_loading_progress.view.*
import kotlinx.android.synthetic.main.item_user_tournaments_list.view.*

class AllUserPastTournamentAdapter(private val list: List<AllPastTournamentsMainModel.Result>, val activity: Activity,val paginationAdapterCallback: PaginationAdapterCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {
    // These view-type values are returned by getItemViewType; onCreateViewHolder throws for any
    // other value.
    private val LOADING = 1
    private var ITEM = 0
    // True between addLoadingFooter and removeLoadingFooter; while it is set, the last list entry
    // is a placeholder and not a tournament.
    private var isLoadingAdded = false
    // Selects whether the footer shows the error layout or the spinner; only showRetry changes it.
    private var retryPageLoad = false

    // Keeps the last non-null message passed to showRetry; a later call with null leaves it in
    // place.
    private var errorMsg: String? = null

    var displayMetrics:DisplayMetrics?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                ITEM -> {
                    val inflater: LayoutInflater =  LayoutInflater.from(parent.context)
                    val view = inflater.inflate(R.layout.item_user_tournaments_list, parent, false)
                    return MyViewHolder(view)
                }
                LOADING ->{
                    val inflater: LayoutInflater = LayoutInflater.from(parent.context)
                    val view = inflater.inflate(R.layout.item_loading_progress, parent, false)
                    return LoadingVH(view)
                 }else -> throw NullPointerException()
            }

    }



    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        val getTypeView = getItemViewType(position)

        when (getTypeView) {
            ITEM -> {
                // The image height is set to half the screen width, so a 1080 px wide screen gives
                // a 540 px tall image.
                this.displayMetrics=DisplayMetrics()
                activity.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                val width = displayMetrics?.widthPixels?.div(2)
                holder.itemView.imgTournament.layoutParams.height=width!!
                val requestOptions=   RequestOptions()
                    .centerInside()
                    .placeholder(R.drawable.place_holder)
                    .error(R.drawable.place_holder)
                    .priority(Priority.HIGH)
                    .override(Target.SIZE_ORIGINAL);
                 // An ad_display of 1 selects the ad layout; any other value selects the
                 // tournament layout. Holders are recycled, so both branches set every toggled
                 // visibility.
                 if(item.ad_display==1){
                    holder.itemView.llAds.visibility=View.VISIBLE
                    holder.itemView.llwithoutAds.visibility=View.GONE
                    holder.itemView.txtAds.visibility=View.VISIBLE
                     Glide.with(activity)
                         .load(item.image)
                         .apply(requestOptions)
                         .into(holder.itemView.imgTournament)
                     holder.itemView.txtAdsTitle.text=item.title
                     holder.itemView.txtAdsDescription.text=item.description
                     // Opens item.link with ACTION_VIEW in whatever app handles that URI.
                     holder.itemView.setOnClickListener {
                         activity.startActivity(
                             Intent(
                                 Intent.ACTION_VIEW,
                                 Uri.parse(item.link)
                             )
                         )
                     }
                }else{
                    holder.itemView.llAds.visibility=View.GONE
                    holder.itemView.llwithoutAds.visibility=View.VISIBLE
                    holder.itemView.txtAds.visibility=View.GONE
                    Glide.with(activity)
                        .load(item.image)
                        .apply(requestOptions)
                        .into(holder.itemView.imgTournament)
                    holder.itemView.txtTournamentTitle.text=item.name
                    holder.itemView.txtTournamentTime.text="Time:-"+DateTime.setTournamentDateFormat(item.start_time)
                    holder.itemView.txtWinPrice.text=activity.getString(R.string.rs)+" "+item.win_price
                    holder.itemView.txtVersion.text=item.version
                    holder.itemView.txtType.text=item.type
                    holder.itemView.txtMap.text=item.map
                    // A winner id made only of whitespace hides the winner line; any other id is
                    // shown after a prefix.
                    if(item.winner_pubg_id!!.trim()!="") {
                        holder.itemView.txtWinner.visibility=View.VISIBLE
                        holder.itemView.txtWinner.text="Winner -: "+item.winner_pubg_id
                    }else{
                        holder.itemView.txtWinner.visibility=View.GONE
                    }

                    // Sends the item as a Parcelable inside a nested bundle under
                    // "TournamentDetail", marked as "AllPast". The image is the shared element
                    // under the name "transition", so the detail screen must use that name too.
                    holder.itemView.setOnClickListener {
                        val intent = Intent(activity, TournamentDetailScreen::class.java)
                        val options = ActivityOptions.makeSceneTransitionAnimation(
                            activity,
                            holder.itemView.imgTournament, // Shared element
                            "transition"
                        )
                        val bundle = Bundle()
                        bundle.putParcelable("TournamentDetail", item)
                        intent.putExtra("bundle", bundle)
                        intent.putExtra("type", "AllPast")
                        activity.startActivity(intent, options.toBundle())
                    }

                }
            }
            LOADING -> {
                // In the retry state the stored message is shown, or error_msg_unknown when no
                // message has been stored yet.
                if (retryPageLoad) {
                    holder.itemView.loadmore_errorlayout.visibility = View.VISIBLE
                    holder.itemView.loadmore_progress.visibility = View.GONE
                    holder.itemView.loadmore_errortxt.text =
                        if (errorMsg != null) errorMsg else activity.getString(R.string.error_msg_unknown)
                } else {
                    holder.itemView.loadmore_errorlayout.visibility = View.GONE
                    holder.itemView.loadmore_progress.visibility = View.VISIBLE
                }
                // The error is hidden first, so the footer shows the spinner while the callback
                // reloads.
                holder.itemView.loadmore_errorlayout.setOnClickListener{
                    showRetry(false, null)
                    paginationAdapterCallback.retryPageLoad()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the footer. With ten tournaments plus a footer, position
        // 10 is LOADING and positions 0–9 are ITEM.
        return if (position == list.size - 1 && isLoadingAdded) LOADING else ITEM
    }

    class MyViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView) {

    }
    class LoadingVH(v: View) : RecyclerView.ViewHolder(v) {

    }
    // Casts the list to ArrayList to mutate it, so the list given to the constructor must be an
    // ArrayList. Each call notifies one insertion at the new last index.
    fun add(item: AllPastTournamentsMainModel.Result) {

        list as ArrayList<AllPastTournamentsMainModel.Result?>
        list.add(item)
        notifyItemInserted(list.size - 1)
    }

    // Sends one insert notification for each appended item.
    fun addAll(listPosts: List<AllPastTournamentsMainModel.Result>) {
        for (result in listPosts) {
            add(result)
        }
    }

    // indexOf matches by equals and removes only the first match; an item not in the list changes
    // nothing.
    fun remove(item: AllPastTournamentsMainModel.Result) {

        val position: Int = list.indexOf(item)
        if (position > -1) {
            list as ArrayList<AllPastTournamentsMainModel.Result?>
            list.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    // The flag is set before the placeholder is appended, so the new last position is already
    // reported as LOADING when it is bound.
    fun addLoadingFooter() {
        isLoadingAdded = true
        add(AllPastTournamentsMainModel.Result())

    }

     // Removes whatever sits at the end of the list, so call it only while the footer is the last
     // entry.
     fun removeLoadingFooter() {
        isLoadingAdded = false

        val position: Int = list.size - 1
        getItem(position)

        list as ArrayList<AllPastTournamentsMainModel.Result?>
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    fun getItem(position: Int): AllPastTournamentsMainModel.Result {
        return list[position]
    }

    // Only the last position is rebound, because that is where the footer sits.
    fun showRetry(show: Boolean, errorMsg: String?) {
        retryPageLoad = show
        notifyItemChanged(list.size - 1)
        if (errorMsg != null) this.errorMsg = errorMsg
    }



    // The host implements this to reload the page that failed.
    interface  PaginationAdapterCallback {
        fun retryPageLoad()
    }

}
