/*
 * Takes a tournament item from the intent's bundle, works out its id from whichever of four list
 * models it is, and loads the full detail for that id. The "join" type adds a join button that
 * passes the same bundle on to JoinTournamentActivity. showDetail runs only when both the HTTP
 * code and the body code are 200. It fills the text views, shows the room id and password only to
 * a joined user, and lists the players' game ids with the winners marked. No loading dialog is
 * shown while the detail loads.
 */
package com.cyrimex.p2walletpubg

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyrimex.p2walletpubg.adapter.FlowItemRecylerAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.AllPastTournamentsMainModel
import com.cyrimex.p2walletpubg.apis.model.TournamentFullDetail
import com.cyrimex.p2walletpubg.apis.model.TournamentListMainModel
import com.cyrimex.p2walletpubg.apis.model.UserPastTournamentsMainModel
import com.cyrimex.p2walletpubg.apis.model.UserUpComingTournamentsMainModel
import com.cyrimex.p2walletpubg.utils.DateTime
import com.cyrimex.p2walletpubg.utils.SharedPref

import kotlinx.android.synthetic.main.activity_tournament_detail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One tournament in full. The item comes in the "bundle" extra under "TournamentDetail", of the
 * list that "type" names (join, UpComing, Past or AllPast); its details are loaded by id.
 */
class TournamentDetailScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tournament_detail)
        toolbar_detail.findViewById<TextView>(R.id.toolbar_title).text = "Tournament"
        toolbar_detail.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_detail.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }
        recyclerPlayers.layoutManager = LinearLayoutManager(this)

        val bundle = intent.getBundleExtra("bundle")
        // Read as a plain Parcelable, since the item can be any of the four Result types matched
        // below.
        val item = bundle.getParcelable<Parcelable>("TournamentDetail")
        // Each list model has its own Result class with an id; any other object gives id 0, and
        // that id is still requested.
        val id = when (item) {
            is TournamentListMainModel.Result -> item.id
            is UserUpComingTournamentsMainModel.Result -> item.id
            is UserPastTournamentsMainModel.Result -> item.id
            is AllPastTournamentsMainModel.Result -> item.id
            else -> 0
        }
        // Only the "join" list shows the button; for the other types it keeps the visibility the
        // layout gives it.
        if (intent.getStringExtra("type") == "join") {
            btnJoinTournaments.visibility = View.VISIBLE
            btnJoinTournaments.setOnClickListener {
                // The whole bundle is forwarded, so the join screen gets the same
                // "TournamentDetail" item.
                startActivity(Intent(this, JoinTournamentActivity::class.java).putExtra("bundle", bundle))
            }
        }
        getDetail(id)
    }

    private fun getDetail(id: Int) {
        ApiClient.create("https://tournament-app.example/api/v1/")
            .getTournamentDetail(SharedPref.getInstance(this).accesToken, id.toString())
            .enqueue(object : Callback<TournamentFullDetail> {
                override fun onFailure(call: Call<TournamentFullDetail>, t: Throwable) {
                    Toast.makeText(this@TournamentDetailScreen, t.message, Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<TournamentFullDetail>, response: Response<TournamentFullDetail>) {
                    // Checks both codes for 200 directly, without Constant.checkApiResponse and
                    // without looking at a status field.
                    if (response.code() == 200 && response.body()?.code == 200) {
                        showDetail(response.body()!!.result)
                    } else {
                        // Shows the body's message only; unlike the other screens, there is no
                        // fallback to the HTTP reason phrase.
                        Toast.makeText(this@TournamentDetailScreen, response.body()?.message, Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    /**
     * Fills every view from one detail answer; called only from a successful response, and never
     * again unless getDetail runs again.
     */
    @SuppressLint("SetTextI18n")
    private fun showDetail(detail: TournamentFullDetail.Result) {
        Glide.with(this).load(detail.image)
            .apply(RequestOptions().centerInside().placeholder(R.drawable.place_holder).error(R.drawable.place_holder))
            .into(img_tournament)
        txt_tournamentname.text = detail.name
        // The start time goes through DateTime.setTournamentDateFormat, which returns the raw text
        // when it is not in the server's format.
        txt_start_time.text = "Time:-" + DateTime.setTournamentDateFormat(detail.start_time)
        txtWinningAmount.text = getString(R.string.rs) + " " + detail.win_price
        txtEntryCard.text = detail.entry_charge
        txtType.text = detail.type
        txtVersion.text = detail.version
        txtMap.text = detail.map
        // Joined count over capacity; for example, users_count 12 and total_members 100 show
        // "12/100".
        txtSeatCount.text = "${detail.users_count}/${detail.total_members}"
        txtDescription.text = detail.description
        // The room is only given to players who joined.
        if (detail.joined == "1") {
            // joined must be exactly "1"; any other value leaves llRoom and both room fields as
            // the layout has them.
            llRoom.visibility = View.VISIBLE
            txtRoomId.text = detail.room_id
            txtRoomPassword.text = detail.password
        }
        // A user whose is_winner is "1" gets a suffix, so pubg_id "Ace" becomes "Ace-(Winner)";
        // the server's order of users is kept.
        val players = detail.users.map { if (it.is_winner == "1") it.pubg_id + "-(Winner)" else it.pubg_id }
        recyclerPlayers.adapter = FlowItemRecylerAdapter(players.toTypedArray())
    }
}
