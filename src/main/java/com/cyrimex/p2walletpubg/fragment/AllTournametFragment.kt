/*
 * Fetches a tournament list from a server and shows it, or an empty-state view, in a RecyclerView,
 * opening a detail or join screen when a card or its join button is tapped. onCreateView shows
 * only the loading view, then setUpData enqueues a request authenticated with the stored access
 * token. Its callback hides the loading view and picks the list or the empty-state view. The
 * adapter reports taps back to this fragment, and both handlers pass the tapped item as a
 * Parcelable inside a nested "bundle" extra, with a shared-element transition named "transition".
 */
package com.cyrimex.p2walletpubg.fragment

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cyrimex.p2walletpubg.JoinTournamentActivity
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.TournamentDetailScreen
import com.cyrimex.p2walletpubg.TournamentListActivity
import com.cyrimex.p2walletpubg.adapter.TournamentListingAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.TournamentListMainModel
import com.cyrimex.p2walletpubg.utils.SharedPref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AllTournametFragment : Fragment(), TournamentListingAdapter.OnClickTournamentCard {

    /**
     * Opens the detail screen, which receives the item under "TournamentDetail" inside the
     * "bundle" extra, plus a "type" extra of "join".
     */
    override fun onClickCard(item: TournamentListMainModel.Result, position: Int, view: View) {
        val intent = Intent(activity, TournamentDetailScreen::class.java)
        val options = ActivityOptions.makeSceneTransitionAnimation(activity, view, "transition")
        val bundle = Bundle()
        bundle.putParcelable("TournamentDetail", item)
        intent.putExtra("bundle", bundle)
        intent.putExtra("type", "join")
        startActivity(intent, options.toBundle())
    }

    /**
     * Same hand-off as onClickCard but to the join screen, and without the "type" extra.
     */
    override fun onClickJoinButton(item: TournamentListMainModel.Result, position: Int, view: View) {
        val intent = Intent(activity, JoinTournamentActivity::class.java)
        val options = ActivityOptions.makeSceneTransitionAnimation(activity, view, "transition")
        val bundle = Bundle()
        bundle.putParcelable("TournamentDetail", item)
        intent.putExtra("bundle", bundle)
        startActivity(intent, options.toBundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_all_tournamet, container, false)

        // Starts with only the loading view visible, so nothing else appears until the callback
        // picks the list or the empty state.
        view.findViewById<RecyclerView>(R.id.recyclerTournament).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.animation_view).visibility = View.VISIBLE
        view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility = View.GONE

        // The layout manager is attached now, so the adapter can be set later from the callback.
        view.findViewById<RecyclerView>(R.id.recyclerTournament).layoutManager = LinearLayoutManager(activity)
        setUpData(view)
        return view
    }

    private fun setUpData(view: View) {
        // The call runs asynchronously, and Retrofit on Android delivers its callbacks on the main
        // thread, so they may touch views directly.
        val call = ApiClient.create("https://api.example/app/api/v1/").getTournamentList(SharedPref.getInstance(activity).accesToken)
        call.enqueue(object : Callback<TournamentListMainModel> {
            // A network or conversion failure shows the empty-state view, and the list stays
            // hidden.
            override fun onFailure(call: Call<TournamentListMainModel>, t: Throwable) {
                view.findViewById<LinearLayout>(R.id.animation_view).visibility = View.GONE
                view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<TournamentListMainModel>, response: Response<TournamentListMainModel>) {
                view.findViewById<LinearLayout>(R.id.animation_view).visibility = View.GONE
                // Any other HTTP status, or a body code other than 200, leaves the list, the
                // loading view and the empty-state view all hidden.
                if (response.code() == 200) {
                    // If the body or its code is null, the !! throws NullPointerException.
                    if (response.body()?.code!! == 200) {
                        // A null result and an empty result both count as no tournaments.
                        if (response.body()?.result.isNullOrEmpty()) {
                            view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility = View.VISIBLE

                        } else {
                            // The list becomes visible even when the adapter below is skipped.
                            view.findViewById<RecyclerView>(R.id.recyclerTournament).visibility = View.VISIBLE
                            // The adapter is set only while the fragment still has its activity. It
                            // takes that activity cast to TournamentListActivity, so any other host
                            // throws ClassCastException.
                            if (activity != null) {
                                view.findViewById<RecyclerView>(R.id.recyclerTournament).adapter = TournamentListingAdapter(
                                        response.body()?.result!!, this@AllTournametFragment,
                                        activity as TournamentListActivity)
                            }

                        }

                    }
                }
            }

        })

    }
}
