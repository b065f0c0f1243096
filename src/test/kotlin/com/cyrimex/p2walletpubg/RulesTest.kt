/*
 * Checks three helpers directly, with no backend: the API response check in Constant, the
 * tournament date formatter, and the payment labels HistoryListAdapter gives its rows. The adapter
 * test creates and binds each row by hand into a FrameLayout of a plain activity, instead of
 * laying out a RecyclerView.
 */
package com.cyrimex.p2walletpubg

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.cyrimex.p2walletpubg.adapter.HistoryListAdapter
import com.cyrimex.p2walletpubg.apis.model.GetUserPaymentResult
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun apiResponsePassesOnlyWhenStatusAndBodyCodeAre200() {
        // The HTTP status and the code in the body must both be 200. If either differs, as with
        // 401 in the body or 500 on the wire, the check fails.
        assertTrue(Constant.checkApiResponse(200, 200))
        assertFalse(Constant.checkApiResponse(200, 401))
        assertFalse(Constant.checkApiResponse(500, 200))
    }

    @Test
    fun tournamentTimeIsMadeReadableOrLeftAsItCame() {
        // A parsable timestamp becomes day, short month, year and 12-hour time, so 18:00 reads
        // 06:00 PM. Text that does not parse comes back unchanged.
        assertEquals("10 Jan 2027, 06:00 PM", DateTime.setTournamentDateFormat("2027-01-10 18:00:00"))
        assertEquals("tonight", DateTime.setTournamentDateFormat("tonight"))
    }

    @Test
    fun historyRowsNameThePaymentTypeAndPendingOrSuccess() {
        fun payment(type: String, status: String) =
            GetUserPaymentResult(1, "1", "Arjun", "", "750", type, "", "", "", "", "", status, "", "2026-12-01")
        // Types 0, 1 and 2 map to Paytm, bank and UPI transfers. Status 0 reads Pending, while 1
        // and 5 both read Success.
        val adapter = HistoryListAdapter(listOf(payment("0", "0"), payment("1", "1"), payment("2", "5")))
        val parent = FrameLayout(Robolectric.buildActivity(Activity::class.java).setup().get())
        val rows = (0 until 3).map { position ->
            adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, position) }.itemView
        }
        assertEquals(listOf("Paytm Transfer", "Bank Transfer", "UPI Transfer"), rows.map { it.findViewById<TextView>(R.id.txtPayment).text.toString() })
        assertEquals(listOf("Pending", "Success", "Success"), rows.map { it.findViewById<TextView>(R.id.txt_pen_done).text.toString() })
    }
}
