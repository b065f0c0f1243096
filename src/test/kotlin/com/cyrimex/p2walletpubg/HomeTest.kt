/*
 * Checks the home tab of the dashboard, and the notification screen its bell opens, against the
 * seeded test backend. The main test reads the account figures both on screen and in SharedPref.
 * It then waits for the banner slider and the upcoming list to fill from background calls, clicks
 * each card and follows the started intents. The other two tests build conditions that could crash
 * the screen: a banner whose link is empty, and account calls that fail after the activity is
 * destroyed.
 */
package com.cyrimex.p2walletpubg

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref
import com.smarteist.autoimageslider.SliderLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.Banner

/** Job 5, the home tab, and job 11, the notifications its bell opens. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    @Test
    fun homeShowsAccountBannersAndUpcomingTournamentsAndLeadsOn() {
        logIn()
        val home = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        // The referral code is asserted without waiting, so it must already be shown by the time
        // setup returns.
        assertEquals("ARJUN1", text(R.id.txtReferralCode))
        // Once the count reads 25, the winnings text and both stored totals are checked at once,
        // so they must be set no later than the count.
        waitFor { text(R.id.txtCardCount) == "25" }
        assertEquals("₹ 750", text(R.id.txtWinAmount))
        assertEquals("25", SharedPref.getInstance(null).totalCard)
        assertEquals("750", SharedPref.getInstance(null).getUserTotalEarning())

        // The slider's first child is taken as its ViewPager. The wait needs both two pages in the
        // adapter and a laid-out child to click.
        val slides = (home.findViewById<SliderLayout>(R.id.imageSlider).getChildAt(0) as ViewPager)
        waitFor { slides.adapter!!.count == 2 && slides.childCount > 0 }
        slides.getChildAt(0).performClick()
        // A banner click opens its link with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, started().action)

        val upcoming = home.findViewById<RecyclerView>(R.id.recyclerUserTournaments)
        waitFor { upcoming.childCount == 1 }
        assertEquals("Erangel Squad Showdown", upcoming.getChildAt(0).findViewById<TextView>(R.id.txtTournamentTitle).text)
        upcoming.getChildAt(0).performClick()
        assertEquals(TournamentDetailScreen::class.java.name, started().component!!.className)

        home.findViewById<View>(R.id.card_count).performClick()
        assertEquals(PurchaseCardsActivity::class.java.name, started().component!!.className)
        home.findViewById<View>(R.id.cardShareReferral).performClick()
        assertEquals("ARJUN1", started().getStringExtra(Constant.SHARE_REFERRAL_CODE))
        home.findViewById<View>(R.id.card_winningamount).performClick()
        assertEquals(WalletActivity::class.java.name, started().component!!.className)
        home.findViewById<View>(R.id.toolbar_action_notification).performClick()
        val notifications = started()
        assertEquals(NotificationActivity::class.java.name, notifications.component!!.className)

        // The intent the bell started is used to build the next activity, as the system would do
        // after startActivity.
        val list = Robolectric.buildActivity(NotificationActivity::class.java, notifications).setup().get()
            .findViewById<RecyclerView>(R.id.recyclerNotification)
        waitFor { list.childCount == 1 }
        assertEquals("Welcome to P2Wallet", list.getChildAt(0).findViewById<TextView>(R.id.txtTitle).text)
    }

    @Test
    fun aBannerLinkThatNoAppOpensDoesNotCrash() {
        logIn()
        (backend.state.banners as MutableList<Banner>).replaceAll { Banner(it.id, it.image, "") }
        val home = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        val slides = (home.findViewById<SliderLayout>(R.id.imageSlider).getChildAt(0) as ViewPager)
        waitFor { slides.adapter!!.count == 2 && slides.childCount > 0 }
        // With checkActivities on, Robolectric throws when a started intent resolves to no
        // activity, so the click must cope with the unresolvable link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // as a device, which has no app for ""
        slides.getChildAt(0).performClick()
    }

    @Test
    fun anAccountFailureAfterLeavingHomeDoesNotCrash() {
        logIn()
        // Building, tearing down and stopping the backend all happen while holding the backend's
        // lock, so the account calls begun in setup end after destroy.
        synchronized(backend) { // the calls fail once the screen is gone
            Robolectric.buildActivity(DashBoardActivity::class.java).setup().pause().stop().destroy()
            backend.stop()
        }
        // The wait lasts until no OkHttp worker threads remain, so every failed call has returned.
        // idle then runs any callbacks posted to the destroyed screen.
        waitFor { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } }
        idle()
    }
}
