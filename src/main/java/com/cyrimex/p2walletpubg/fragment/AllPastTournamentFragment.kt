/*
 * Loads all past tournaments in pages of PAGE_SIZE, keeps the offset in skip and adds each page to
 * AllUserPastTournamentAdapter. A scroll listener asks for the next page once the last item shows.
 * isLoading and isLastPage guard it, so only one request runs at a time and none follows the last
 * page. A first page that fails or comes back empty hides the animation and shows the empty view.
 * A later page that fails shows the adapter's retry footer, and retryPageLoad asks for the same
 * offset again.
 */
package com.cyrimex.p2walletpubg.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.adapter.AllUserPastTournamentAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.AllPastTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.SharedPref

import kotlinx.android.synthetic.main.fragment_past_tournament.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every past tournament, PAGE_SIZE at a time: the next page loads when the list is scrolled to its
 * loading footer, and a page that fails shows a retry footer.
 */
class AllPastTournamentFragment : Fragment(), AllUserPastTournamentAdapter.PaginationAdapterCallback {

    /**
     * Also the test for the end: any page shorter than this is taken as the last one.
     */
    private val PAGE_SIZE = 5
    private var adapter: AllUserPastTournamentAdapter? = null
    /**
     * Number of items already added, sent as the offset; it grows only on a successful page.
     */
    private var skip = 0
    /**
     * True while a request is out; this stops onScrolled, which fires many times during one
     * scroll, from starting a second request.
     */
    private var isLoading = false
    private var isLastPage = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_past_tournament, container, false)
        rootView.recyclerPastTournaments.visibility = View.GONE
        rootView.animation_view.visibility = View.VISIBLE
        rootView.rlNoJointTournaments.visibility = View.GONE

        val layoutManager = LinearLayoutManager(activity)
        adapter = AllUserPastTournamentAdapter(ArrayList(), activity!!, this)
        rootView.recyclerPastTournaments.layoutManager = layoutManager
        rootView.recyclerPastTournaments.adapter = adapter
        rootView.recyclerPastTournaments.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With a loading footer, the item count is the items plus one: after one full page
                // of 5, itemCount is 6, so the load starts when position 5, the footer, comes into
                // view.
                if (!isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() >= adapter!!.itemCount - 1) {
                    loadPage(rootView)
                }
            }
        })
        loadPage(rootView)
        return rootView
    }

    override fun retryPageLoad() {
        // view is the root built in onCreateView; while there is none, nothing is requested.
        view?.let { loadPage(it) }
    }

    private fun loadPage(rootView: View) {
        isLoading = true
        ApiClient.create("https://tournament-app.example/api/v1/")
            .getAllPastTournaments(SharedPref.getInstance(activity).accesToken, skip.toString(), PAGE_SIZE.toString())
            .enqueue(object : Callback<AllPastTournamentsMainModel> {
                override fun onFailure(call: Call<AllPastTournamentsMainModel>, t: Throwable) {
                    isLoading = false
                    // skip 0 means nothing is on screen yet, so the empty view replaces the
                    // animation; later pages keep their items and offer a retry, with skip
                    // unchanged, so a retry asks for the same page.
                    if (skip == 0) {
                        rootView.animation_view.visibility = View.GONE
                        rootView.rlNoJointTournaments.visibility = View.VISIBLE
                    } else {
                        adapter?.showRetry(true, t.message)
                    }
                }

                override fun onResponse(call: Call<AllPastTournamentsMainModel>, response: Response<AllPastTournamentsMainModel>) {
                    isLoading = false
                    rootView.animation_view.visibility = View.GONE
                    val page = response.body()?.result
                    if (response.code() != 200 || response.body()?.code != 200 || page == null) {
                        if (skip == 0) rootView.rlNoJointTournaments.visibility = View.VISIBLE
                        else adapter?.showRetry(true, null)
                        return
                    }
                    // Removes the footer added after the previous page before the new items go in,
                    // so the footer never sits between items.
                    if (skip > 0) adapter?.removeLoadingFooter()
                    if (skip == 0 && page.isEmpty()) {
                        rootView.rlNoJointTournaments.visibility = View.VISIBLE
                        return
                    }
                    rootView.recyclerPastTournaments.visibility = View.VISIBLE
                    adapter?.addAll(page)
                    // Pages of 5 and then 3 give skip 5, then 8; the 3 is short of PAGE_SIZE, so
                    // isLastPage turns true and no footer is added. An empty later page ends
                    // loading the same way, with skip unchanged.
                    skip += page.size
                    isLastPage = page.size < PAGE_SIZE
                    if (!isLastPage) adapter?.addLoadingFooter()
                }
            })
    }
}
