/*
 * Hosts two tabs, upcoming and past tournaments, in a view pager below a toolbar with the history
 * title. setUpViewPager registers each child fragment with its tab title in GloblePagerAdapter and
 * attaches the adapter. It then links the tab strip to the pager.
 */
package com.cyrimex.p2walletpubg.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.adapter.GloblePagerAdapter

import kotlinx.android.synthetic.main.fragment_tournament_history.view.*

class TournamentHistoryFragment : Fragment(){

    private var mFragmentActivity: FragmentActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //initalize Fragment Activity
        mFragmentActivity = activity
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_tournament_history, container, false)

        rootView.toolbar_tournamenthistory.toolbar_logo.visibility = View.VISIBLE
        rootView.toolbar_tournamenthistory.toolbar_title.text = "My Tournament history"

        setUpViewPager(rootView)

        return rootView
    }

    private fun setUpViewPager(rootView: View) {
        // childFragmentManager ties the tab fragments to this fragment's lifecycle rather than the
        // activity's.
        val adapter = GloblePagerAdapter(childFragmentManager)
        adapter.addFragmentTabDetail(UpComingTournamentFragment(),"Upcoming Tournaments")
        adapter.addFragmentTabDetail(PastTournamentFragment(),"Past Tournaments")
        rootView.viewPager.adapter = adapter
        // A limit of 1 keeps one neighbouring page alive. With two tabs, both pages stay created,
        // so the past-tournaments request runs when the pager first loads rather than on the first
        // swipe.
        rootView.viewPager.offscreenPageLimit = 1
        // setupWithViewPager builds one tab per adapter page and labels it with the title given in
        // addFragmentTabDetail.
        rootView.tabs.setupWithViewPager(rootView.viewPager)

    }
}
