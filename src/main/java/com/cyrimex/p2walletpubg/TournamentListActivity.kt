/*
 * Builds a two-tab pager: GloblePagerAdapter holds the open tournaments fragment at position 0 and
 * the past tournaments fragment at position 1. The tab layout is then bound to the pager, so each
 * tab takes its title from the adapter.
 */
package com.cyrimex.p2walletpubg

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.cyrimex.p2walletpubg.adapter.GloblePagerAdapter
import com.cyrimex.p2walletpubg.fragment.AllPastTournamentFragment
import com.cyrimex.p2walletpubg.fragment.AllTournametFragment

import kotlinx.android.synthetic.main.activity_tournament_list.*

/**
 * The tournament tab: tournaments open to join, and all past tournaments.
 */
class TournamentListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tournament_list)
        toolbar_tournament.findViewById<TextView>(R.id.toolbar_title).text = "Tournaments"
        toolbar_tournament.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_tournament.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }
        val adapter = GloblePagerAdapter(supportFragmentManager)
        // The order of these calls sets the tab order and each fragment's position.
        adapter.addFragmentTabDetail(AllTournametFragment(), "Tournaments")
        adapter.addFragmentTabDetail(AllPastTournamentFragment(), "Past Tournaments")
        viewPager.adapter = adapter
        // Called after the adapter is set, so the tabs are built from getPageTitle of both pages.
        tabs.setupWithViewPager(viewPager)
    }
}
