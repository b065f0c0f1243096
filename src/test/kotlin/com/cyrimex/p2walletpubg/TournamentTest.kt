/*
 * Covers the tournament list, a tournament's detail, the join screen and the user's history tabs,
 * each against the test backend after a stored login. rows waits until a RecyclerView has both
 * adapter items and laid-out children. listed fetches one tournament straight from the API, so a
 * test can pass it as a parcelable to the detail and join screens the way the list does. The tall
 * screen qualifier on the class keeps the rows a test reads laid out at once, and the paging test
 * uses a shorter screen. Several tests stop, hold or replace the backend partway through to drive
 * the failure, retry and empty paths.
 */
package com.cyrimex.p2walletpubg

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cyrimex.p2walletpubg.adapter.AllUserPastTournamentAdapter
import com.cyrimex.p2walletpubg.adapter.FlowItemRecylerAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.AllPastTournamentsMainModel
import com.cyrimex.p2walletpubg.apis.model.TournamentListMainModel
import com.cyrimex.p2walletpubg.fragment.AllPastTournamentFragment
import com.cyrimex.p2walletpubg.fragment.AllTournametFragment
import com.cyrimex.p2walletpubg.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 6 to 8 and 12: the tournament list, a tournament's detail, joining one, and the user's history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class TournamentTest : AppTest() {

    /**
     * Callers index the returned children directly, so the wait needs laid-out children, not only
     * adapter items. Only rows currently attached are returned.
     */
    private fun rows(recycler: RecyclerView): List<View> {
        waitFor { (recycler.adapter?.itemCount ?: 0) > 0 && recycler.childCount > 0 }
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * This throws if no listed tournament has the given id. It needs the token that logIn stored.
     */
    private fun listed(id: Int): TournamentListMainModel.Result =
        ApiClient.create("https://api.example/app/api/v1/").getTournamentList(SharedPref.getInstance(null).accesToken)
            .execute().body()!!.result.first { it.id == id }

    /**
     * The item is wrapped under the TournamentDetail key, the same key the list puts in the bundle
     * extra it sends.
     */
    private fun bundleOf(item: Parcelable) = Bundle().apply { putParcelable("TournamentDetail", item) }

    @Test
    fun listShowsEachJoinStateAndOpensDetailOrJoin() {
        logIn()
        val list = Robolectric.buildActivity(TournamentListActivity::class.java).setup().get()
        val rows = rows(list.findViewById(R.id.recyclerTournament))
        fun button(row: View) = row.findViewById<AppCompatButton>(R.id.btnJoinTournaments)
        // Row 0 is a tournament already joined, with its button disabled. Row 1 has open seats,
        // and row 2 is full.
        assertEquals("You are already Joined", button(rows[0]).text)
        assertFalse(button(rows[0]).isEnabled)
        assertEquals(list.getString(R.string.join_now), button(rows[1]).text)
        assertTrue(button(rows[1]).isEnabled)
        assertEquals("Seats are full.", button(rows[2]).text)

        // Clicking the row opens the detail with type join and the tournament parcelled in the
        // bundle, while clicking its button goes straight to the join screen.
        rows[1].performClick()
        val detail = started()
        assertEquals(TournamentDetailScreen::class.java.name, detail.component!!.className)
        assertEquals("join", detail.getStringExtra("type"))
        assertEquals(2, detail.getBundleExtra("bundle")!!.getParcelable<TournamentListMainModel.Result>("TournamentDetail")!!.id)
        button(rows[1]).performClick()
        assertEquals(JoinTournamentActivity::class.java.name, started().component!!.className)

        // One row is an ad, found by its visible llAds view. Clicking it starts an intent whose
        // data is the ad's link.
        val ad = rows.first { it.findViewById<View>(R.id.llAds).visibility == View.VISIBLE }
        assertEquals("Gaming headset sale", ad.findViewById<TextView>(R.id.txtAdsTitle).text)
        ad.performClick()
        assertEquals("https://shop.example/headsets", started().dataString)
    }

    @Test
    fun leavingTheListBeforeItLoadsDoesNotCrash() {
        logIn()
        // Setup and destroy both happen while holding the backend's lock. The loading view is
        // captured before destroy so it can still be checked afterwards.
        val loading = synchronized(backend) { // the backend answers once the screen is gone
            val list = Robolectric.buildActivity(TournamentListActivity::class.java).setup()
            val all = list.get().supportFragmentManager.fragments.first { it is AllTournametFragment }
            all.view!!.findViewById<View>(R.id.animation_view).also { list.pause().stop().destroy() }
        }
        // The late answer must hide the loading view of the destroyed screen without crashing.
        waitFor { loading.visibility == View.GONE }
    }

    /**
     * On this short screen the footer at position 5 is not bound until the scroll below, so the
     * next page is requested only after the backend has stopped.
     */
    @Test
    @Config(qualifiers = "h470dp") // the loading footer starts below the screen
    fun pastTabPagesAllPastTournamentsAndRetriesAFailedPage() {
        logIn()
        val list = Robolectric.buildActivity(TournamentListActivity::class.java).setup().get()
        list.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val past = list.supportFragmentManager.fragments.first { it is AllPastTournamentFragment }.view!!.findViewById<RecyclerView>(R.id.recyclerPastTournaments)
        rows(past)
        assertEquals(6, past.adapter!!.itemCount) // a page of five, then the loading footer
        assertEquals("Winner -: ArjunX", past.getChildAt(0).findViewById<TextView>(R.id.txtWinner).text)

        // The port is read back from the API_HOST property so the backend can restart on the
        // address the app already uses.
        val port = System.getProperty(ApiClient.API_HOST).substringAfterLast(':').toInt()
        backend.stop()
        // Binding the footer requests the next page. With the backend down, the footer switches to
        // its error layout.
        past.scrollToPosition(5)
        waitFor { past.findViewHolderForAdapterPosition(5)?.itemView?.findViewById<View>(R.id.loadmore_errorlayout)?.visibility == View.VISIBLE }
        backend.start(port)
        // Tapping the error layout retries the page. The wait then needs six items again, with
        // position 5 now a tournament, so the loaded page has replaced the footer.
        past.findViewHolderForAdapterPosition(5)!!.itemView.findViewById<View>(R.id.loadmore_errorlayout).performClick()
        waitFor { past.adapter!!.itemCount == 6 && (past.adapter as AllUserPastTournamentAdapter).getItem(5).name == "Miramar Qualifier" }
        past.getChildAt(0).performClick()
        // Rows on the past tab open the detail with type AllPast.
        assertEquals("AllPast", started().getStringExtra("type"))
    }

    @Test
    fun detailShowsRoomPlayersAndWinner() {
        logIn()
        // Tournament 1 is one the user joined. Its detail shows the room id and the players
        // fetched from the backend.
        val joined = Intent().putExtra("bundle", bundleOf(listed(1))).putExtra("type", "join")
        val detail = Robolectric.buildActivity(TournamentDetailScreen::class.java, joined).setup().get()
        val players = rows(detail.findViewById(R.id.recyclerPlayers))
        assertEquals("Erangel Squad Showdown", detail.findViewById<TextView>(R.id.txt_tournamentname).text)
        assertEquals("ERG1001", detail.findViewById<TextView>(R.id.txtRoomId).text)
        assertEquals(listOf("ArjunX", "SniperKing"), players.map { it.findViewById<TextView>(R.id.txt).text.toString() })
        detail.findViewById<Button>(R.id.btnJoinTournaments).performClick()
        assertEquals(JoinTournamentActivity::class.java.name, started().component!!.className)

        // A past tournament is passed with only its id. The detail shows the winner's row with a
        // suffix in red text and hides the join button.
        val won = Intent().putExtra("bundle", bundleOf(AllPastTournamentsMainModel.Result(id = 11))).putExtra("type", "AllPast")
        val past = Robolectric.buildActivity(TournamentDetailScreen::class.java, won).setup().get()
        val winner = rows(past.findViewById(R.id.recyclerPlayers))[0].findViewById<AppCompatTextView>(R.id.txt)
        assertEquals("ArjunX-(Winner)", winner.text)
        assertEquals(Color.RED, winner.currentTextColor)
        assertEquals(View.GONE, past.findViewById<View>(R.id.btnJoinTournaments).visibility)
        // The winner's row, recycled for the next player
        val recycler = past.findViewById<RecyclerView>(R.id.recyclerPlayers)
        (recycler.adapter as FlowItemRecylerAdapter).onBindViewHolder(recycler.findViewHolderForAdapterPosition(0) as FlowItemRecylerAdapter.MyViewHolder, 1)
        // Rebinding the winner's holder to position 1 must reset both the text and the colour, so
        // a recycled row drops the winner styling.
        assertEquals("SniperKing", winner.text)
        assertNotEquals(Color.RED, winner.currentTextColor)
    }

    @Test
    fun joinRefusesAnEmptyIdThenJoinsAndReturnsToDashboard() {
        logIn()
        // The join and refusal tests both set the stored card total to 25 before opening the join
        // screen.
        SharedPref.getInstance(null).totalCard = "25"
        val join = Robolectric.buildActivity(JoinTournamentActivity::class.java,
            Intent().putExtra("bundle", bundleOf(listed(2)))).setup().get()
        // An empty game id puts an error on the field.
        join.findViewById<Button>(R.id.btnJoinTournaments).performClick()
        assertEquals("Field can't be empty", join.findViewById<EditText>(R.id.edt_pubg_id).error)
        join.findViewById<EditText>(R.id.edt_pubg_id).setText("ArjunX")
        join.findViewById<Button>(R.id.btnJoinTournaments).performClick()
        // The wait covers both the backend's deduction, from 25 cards to 15, and the success
        // AlertDialog. Its positive button leads to the dashboard once the looper runs.
        waitFor { backend.state.users[0].cards == 15 && ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(DashBoardActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun joinShowsTheRefusalAndOffersCardsBelowTheEntryCharge() {
        logIn()
        SharedPref.getInstance(null).totalCard = "25"
        val full = Robolectric.buildActivity(JoinTournamentActivity::class.java,
            Intent().putExtra("bundle", bundleOf(listed(3)))).setup().get()
        full.findViewById<EditText>(R.id.edt_pubg_id).setText("ArjunX")
        full.findViewById<Button>(R.id.btnJoinTournaments).performClick()
        // Tournament 3 is full, and the refusal is shown as a toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "Seats are full" }

        val screen = Robolectric.buildActivity(JoinTournamentActivity::class.java,
            Intent().putExtra("bundle", bundleOf(listed(4)))).setup()
        val dear = screen.get()
        // With 25 cards stored, tournament 4 hides join and offers the add-money button. At 40 the
        // screen swaps them once it resumes.
        assertEquals(View.GONE, dear.findViewById<View>(R.id.btnJoinTournaments).visibility)
        dear.findViewById<Button>(R.id.btnAddMoney).performClick()
        assertEquals(PurchaseCardsActivity::class.java.name, started().component!!.className)
        SharedPref.getInstance(null).totalCard = "40" // bought enough, back on this screen
        // Running the lifecycle back to resume makes the screen recheck the stored total, as
        // returning from the purchase screen would.
        screen.pause().stop().restart().start().resume()
        assertEquals(View.VISIBLE, dear.findViewById<View>(R.id.btnJoinTournaments).visibility)
        assertEquals(View.GONE, dear.findViewById<View>(R.id.btnAddMoney).visibility)
    }

    @Test
    fun historyTabsShowTheUsersTournamentsOrTheEmptyView() {
        logIn()
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.action_tournament_history).performClick()
        // The history fragment's views appear after a pending transaction, so the test waits until
        // the past list exists.
        waitFor { dashboard.findViewById<View>(R.id.recyclerPastTournaments) != null }
        val upcoming = rows(dashboard.findViewById(R.id.recyclerUpComingTournaments))
        assertEquals("Erangel Squad Showdown", upcoming.single().findViewById<TextView>(R.id.txtTournamentTitle).text)
        val past = rows(dashboard.findViewById(R.id.recyclerPastTournaments))
        assertEquals(listOf("Winner -: ArjunX", "Winner -: SniperKing"), past.map { it.findViewById<TextView>(R.id.txtWinner).text.toString() })
        upcoming[0].performClick()
        assertEquals("UpComing", started().getStringExtra("type"))

        // Removing the user from every tournament's players leaves both history lists with nothing
        // to show.
        backend.state.tournaments.forEach { it.players.removeAll { player -> player.user_id == 1 } }
        var empty = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        empty.findViewById<View>(R.id.action_tournament_history).performClick()
        // Each tab has its own empty view, found by searching the list's parent rather than the
        // whole activity.
        fun emptyView(list: Int) = (empty.findViewById<View>(list)?.parent as View?)?.findViewById<View>(R.id.rlNoJointTournaments)
        fun bothEmpty() = emptyView(R.id.recyclerUpComingTournaments)?.visibility == View.VISIBLE && emptyView(R.id.recyclerPastTournaments)?.visibility == View.VISIBLE
        waitFor { bothEmpty() }

        // A success answer that leaves the lists out
        empty = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        // The failing server takes over after the dashboard is built but before the history click.
        // Both tabs must still fall back to their empty views.
        serverAnswers(200, """{"code":200,"status":"true"}""")
        empty.findViewById<View>(R.id.action_tournament_history).performClick()
        waitFor { bothEmpty() }
    }
}
