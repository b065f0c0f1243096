/*
 * Loads the stored user's upcoming tournaments and shows them in a list. onCreateView inflates the
 * layout, shows the loading view, hides both the list and the empty-state layout, and then calls
 * setUpData. setUpData sends an asynchronous request using the access token and user id from
 * SharedPref. Its callback hides the loading view and then shows either the list, backed by a
 * UserTournamentAdapter over the results, or the empty-state layout. Callbacks find the views
 * again through the root view that was passed to setUpData.
 */
package com.cyrimex.p2walletpubg.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.cyrimex.p2walletpubg.DashBoardActivity
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.adapter.UserTournamentAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.UserUpComingTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref

import kotlin.TypeCastException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpComingTournamentFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view = inflater.inflate(R.layout.fragment_up_coming_tournament, container, false)

        // init
        var aniLayout = view.findViewById<LinearLayout>(R.id.animation_view)
        aniLayout.visibility = View.VISIBLE

        var rlNoJointTournaments = view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments)
        rlNoJointTournaments.visibility = View.GONE

        var recyclerTournament = view.findViewById<RecyclerView>(R.id.recyclerUpComingTournaments)
        recyclerTournament.visibility = View.GONE

        // The layout manager is set before the request, so the adapter attached later in the
        // callback can lay out its rows straight away.
        recyclerTournament.layoutManager = LinearLayoutManager(activity)
        // Runs after the initial visibility is set, so whatever the callback sets afterwards takes
        // effect.
        setUpData(view);
        return view
    }

    private fun setUpData(view: View) {
        var api = ApiClient.create(Constant.BASE_URL)
        var call = api.getUserUpcomingTournaments(
            SharedPref.getInstance(activity).accesToken,
            SharedPref.getInstance(activity).userId
        )
        // enqueue returns at once. Retrofit delivers onFailure or onResponse later on the main
        // thread, possibly after the fragment has left its activity.
        call.enqueue(object : Callback<UserUpComingTournamentsMainModel> {
            // Network or parsing failures show the empty-state layout, just as an empty result
            // does.
            override fun onFailure(call: Call<UserUpComingTournamentsMainModel>, t: Throwable) {
                view.findViewById<RecyclerView>(R.id.recyclerUpComingTournaments).visibility =
                    View.GONE
                view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility =
                    View.VISIBLE
                view.findViewById<LinearLayout>(R.id.animation_view).visibility = View.GONE
            }

            override fun onResponse(
                call: Call<UserUpComingTournamentsMainModel>,
                response: Response<UserUpComingTournamentsMainModel>
            ) {
                view.findViewById<LinearLayout>(R.id.animation_view).visibility = View.GONE
                // Both the HTTP status and the body's own code must be 200, and a null body gives
                // a null code and fails. Otherwise only the loading view is hidden, which leaves
                // the list and the empty-state layout both gone.
                if (response.code() == 200 && response.body()?.code == 200) {
                    // A missing or empty result list shows the empty-state layout instead of the list.
                    if (response.body()?.result.isNullOrEmpty()) {
                        view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility =
                            View.VISIBLE
                        view.findViewById<RecyclerView>(R.id.recyclerUpComingTournaments).visibility =
                            View.GONE
                    } else {
                        view.findViewById<RelativeLayout>(R.id.rlNoJointTournaments).visibility =
                            View.GONE
                        view.findViewById<RecyclerView>(R.id.recyclerUpComingTournaments).visibility =
                            View.VISIBLE

                        try {
                            // context is null once the fragment is detached, and then no adapter
                            // is attached.
                            if (context != null) {
                                view.findViewById<RecyclerView>(R.id.recyclerUpComingTournaments).adapter =
                                    UserTournamentAdapter(
                                        response.body()?.result!!, activity as DashBoardActivity
                                    )
                            }
                        } catch (exception: TypeCastException) {
                        }
                    }
                }
            }
        })
    }
}
