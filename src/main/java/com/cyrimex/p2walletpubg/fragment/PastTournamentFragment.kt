/*
 * Fetches the signed-in user's past tournaments once, when the view is created, and shows them in
 * a list. onCreateView inflates the layout and puts it in a loading state. It then attaches a
 * vertical layout manager and calls setUpData. setUpData sends an asynchronous request with the
 * access token and user id from SharedPref. The callback hides the loading animation and shows
 * either the list or the empty-state layout, depending on the reply.
 */
package com.cyrimex.p2walletpubg.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrimex.p2walletpubg.DashBoardActivity
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.adapter.UserPastTournamentsAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.UserPastTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.SharedPref

import kotlinx.android.synthetic.main.fragment_past_tournament.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PastTournamentFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_past_tournament, container, false)

        // Start in the loading state: only the animation is visible until the callback decides
        // which of the other two views to show.
        rootView.recyclerPastTournaments.visibility = View.GONE
        rootView.animation_view.visibility = View.VISIBLE
        rootView.rlNoJointTournaments.visibility  = View.GONE


        // The layout manager is set before the request, so the adapter assigned later in the
        // callback can lay out rows at once.
        rootView.recyclerPastTournaments.layoutManager = LinearLayoutManager(activity)

        setUpData(rootView)

        return rootView

    }
    /**
     * The callback updates the passed rootView directly rather than going through the fragment's
     * view property.
     */
    private fun setUpData(rootView: View) {
        ApiClient.create("https://tournament-app.example/api/v1/")
            .getUserPastTournaments(
                SharedPref.getInstance(activity).accesToken,
                SharedPref.getInstance(activity).userId
            )
            .enqueue(object : Callback<UserPastTournamentsMainModel> {
                override fun onResponse(
                    call: Call<UserPastTournamentsMainModel>,
                    response: Response<UserPastTournamentsMainModel>
                ) {
                    rootView.animation_view.visibility = View.GONE
                    // Only HTTP 200 with a non-null body whose own code is also 200 changes the
                    // list or the empty state. For example, HTTP 200 with body code 500 hides the
                    // animation and leaves all three views hidden.
                    if (response.code() == 200) {
                        if (response.body() != null && response.body()?.code == 200) {
                            // A missing or empty result list shows the empty state.
                            if (response.body()?.result.isNullOrEmpty()) {
                                rootView.rlNoJointTournaments.visibility = View.VISIBLE
                                rootView.recyclerPastTournaments.visibility = View.GONE
                            } else {
                                rootView.rlNoJointTournaments.visibility = View.GONE
                                rootView.recyclerPastTournaments.visibility = View.VISIBLE
                                try {
                                    // The adapter is built only while a context is attached. It
                                    // receives the non-empty result list and the host cast to
                                    // DashBoardActivity, and a TypeCastException raised here is
                                    // caught with nothing done.
                                    if (context != null) {
                                        rootView.recyclerPastTournaments.adapter = UserPastTournamentsAdapter(
                                            response.body()?.result!!,
                                            context as DashBoardActivity
                                        )
                                    }
                                } catch (e: TypeCastException) {

                                }

                            }
                        }

                    }
                }

                // A network or conversion failure shows the empty-state layout, the same as an
                // empty result.
                override fun onFailure(call: Call<UserPastTournamentsMainModel>, t: Throwable) {
                    rootView.recyclerPastTournaments.visibility = View.GONE
                    rootView.rlNoJointTournaments.visibility = View.VISIBLE
                    rootView.animation_view.visibility = View.GONE
                }

            })
    }

    }
