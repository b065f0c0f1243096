/*
 * Drives the dashboard activity under Robolectric after a stored login, while the test backend
 * answers its calls on other threads. Each test builds a fresh DashBoardActivity and uses waitFor,
 * idle or executePendingTransactions to bring the main looper up to date. It then inspects the
 * fragment in content_frame, the intents started, the dialogs shown and the log. The offline test
 * takes the shadowed active network away and later restores it to drive the retry dialog. The
 * receiver test sends a connectivity broadcast and reads the resulting log line.
 */
package com.cyrimex.p2walletpubg

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cyrimex.p2walletpubg.fragment.HomeFragment
import com.cyrimex.p2walletpubg.fragment.ProfileFragment
import com.cyrimex.p2walletpubg.fragment.TournamentHistoryFragment
import com.cyrimex.p2walletpubg.services.NetworkChangeReceiver
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** Job 4: the dashboard. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {

    /**
     * Expects the winner dialog over the home tab at launch. The tournament item must start a
     * separate activity, while the history and profile items swap the content fragment in place.
     */
    @Test
    fun showsTheWinnerAndSwitchesTabs() {
        logIn()
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        // The winner dialog opens only after the backend's answer is posted to the main looper, so
        // the test polls with waitFor instead of running one idle.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().findViewById<AppCompatTextView>(R.id.txtWinner).text.contains("Erangel Night Cup"))
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeFragment)

        val nav = dashboard.findViewById<BottomNavigationViewEx>(R.id.bottom_nav)
        // The tournament item does not replace the content fragment; it starts
        // TournamentListActivity, read back as the last started intent.
        nav.findViewById<View>(R.id.action_tournament).performClick()
        assertEquals(TournamentListActivity::class.java.name, started().component!!.className)
        nav.findViewById<View>(R.id.action_tournament_history).performClick()
        // The click only queues the fragment transaction, so findFragmentById would still see the
        // old fragment until pending transactions are executed.
        dashboard.supportFragmentManager.executePendingTransactions()
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.content_frame) is TournamentHistoryFragment)
        // Besides swapping the fragment, the history click must leave the third menu item checked.
        assertTrue(nav.menu.getItem(2).isChecked)
        nav.findViewById<View>(R.id.action_profile).performClick()
        dashboard.supportFragmentManager.executePendingTransactions()
        assertTrue(dashboard.supportFragmentManager.findFragmentById(R.id.content_frame) is ProfileFragment)
    }

    @Test
    fun offlineShowsInternetErrorUntilRetryFindsNetwork() {
        logIn()
        val app = RuntimeEnvironment.getApplication()
        // The current network info is kept before it is cleared, so the retry step can put the
        // same object back. A null active network is the offline case.
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        Robolectric.buildActivity(DashBoardActivity::class.java).setup()
        // Exactly one internet dialog may be shown at start. internetDialogs counts every dialog
        // shown so far, including closed ones.
        val offline = internetDialogs().single()
        assertEquals("Internet error!", offline.findViewById<TextView>(R.id.globletitle).text)
        // OK while still offline must close this dialog and open a new one, so the last shown
        // dialog is a different, showing instance.
        offline.findViewById<Button>(R.id.okButton).performClick()
        assertFalse(offline.isShowing)
        val retried = internetDialogs().last()
        assertTrue(retried !== offline && retried.isShowing)

        // With the network back, OK closes the retry dialog and opens no third one, leaving two in
        // the shown list.
        connectivity.setActiveNetworkInfo(network)
        retried.findViewById<Button>(R.id.okButton).performClick()
        assertFalse(retried.isShowing)
        assertEquals(2, internetDialogs().size)
    }

    /**
     * Internet dialogs are recognised by having a globletitle view, not by their title text.
     */
    private fun internetDialogs() = ShadowDialog.getShownDialogs().filter { it.findViewById<TextView>(R.id.globletitle) != null }

    @Test
    fun networkChangesAreLogged() {
        logIn()
        Robolectric.buildActivity(DashBoardActivity::class.java).setup()
        val app = RuntimeEnvironment.getApplication()
        // The broadcast only reaches the dashboard if a NetworkChangeReceiver is registered on the
        // application.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is NetworkChangeReceiver })
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // Broadcast delivery is posted to the main looper, so idle runs it before the log is read.
        // The tag is matched with its trailing space.
        idle()
        assertTrue(ShadowLog.getLogsForTag("Receiver ").any { it.msg == "connected to internet" })
    }
}
