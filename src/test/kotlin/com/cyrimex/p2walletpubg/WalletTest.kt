/*
 * Robolectric tests that drive WalletActivity's payout dialogs and PurchaseCardsActivity's card
 * purchase through their views. They check three things: the dialogs shown, the total earning
 * saved in SharedPref, and the backend's users and payments. Each wallet test logs in, sets the
 * stored earning, builds the activity, and waits until both payout thresholds have loaded, so
 * every threshold check compares against 100 and 500. Dialogs are found through ShadowDialog's
 * latest dialog, so a lookup made after a click sees whichever dialog opened last. The card test
 * clicks Buy, then calls onProductPurchased itself, as billing would on a paid purchase.
 */
package com.cyrimex.p2walletpubg

import android.app.AlertDialog
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cyrimex.p2walletpubg.utils.SharedPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 10, the wallet's payouts, and job 9, buying cards. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : AppTest() {

    /**
     * The earning is set before the activity is built, so it is in place when the activity starts.
     * The wait on both static thresholds keeps the button clicks from running before the limits
     * are known.
     */
    private fun wallet(earning: String): WalletActivity {
        logIn()
        SharedPref.getInstance(null).setTotalEarning(earning)
        val wallet = Robolectric.buildActivity(WalletActivity::class.java).setup().get()
        waitFor { WalletActivity.paytmThreshold == 100 && WalletActivity.bankThreshold == 500 }
        return wallet
    }

    /**
     * This is always the most recently shown dialog. A handle kept from before a click can point
     * to a dialog that is no longer on top, which is why the tests call this again after each step
     * that opens a new dialog.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun paytmPayoutChecksTheNumberThenZeroesTheBalance() {
        val wallet = wallet("750")
        wallet.findViewById<View>(R.id.wallet_btnPaytm).performClick()
        val paytm = dialog()
        val number = paytm.findViewById<EditText>(R.id.edtPaytmNumber)
        val submit = paytm.findViewById<Button>(R.id.btnSubmitPaytmDia)
        submit.performClick()
        assertEquals("Field Can't be empty.", number.error)
        // Each entry must be refused with the same error: one of ten digits, one of nine digits,
        // and one that carries a leading country code.
        for (invalid in listOf("5876543210", "987654321", "+919876543210")) {
            number.setText(invalid)
            submit.performClick()
            assertEquals("ENTER VALID PHONE NUMBER", number.error)
        }
        // No payment reaches the backend while any input is refused.
        assertEquals(0, backend.payments.size)
        number.setText("9876543210")
        submit.performClick()
        // The wait ends on the text the backend sends back for a pending payout, shown in the
        // shared message dialog.
        waitFor { dialog().findViewById<TextView>(R.id.globledialogtext)?.text?.startsWith("Your payout request") == true }
        // The amount label already reads ₹ 0 while the confirmation dialog is still open, before
        // OK is pressed.
        assertEquals("₹ 0", wallet.findViewById<TextView>(R.id.wallet_txtAmount).text)
        dialog().findViewById<Button>(R.id.okButton).performClick()
        // After OK, the stored earning, the backend user's winnings and the backend's single
        // payment all agree on the zeroed balance.
        assertEquals("0", SharedPref.getInstance(null).getUserTotalEarning())
        assertEquals(0, backend.state.users[0].winnings)
        assertEquals(1, backend.payments.size)
    }

    @Test
    fun payoutStoresTheZeroBalanceWhenItsDialogIsClosedWithBack() {
        val wallet = wallet("750")
        wallet.findViewById<View>(R.id.wallet_btnPaytm).performClick()
        dialog().findViewById<EditText>(R.id.edtPaytmNumber).setText("9876543210")
        dialog().findViewById<Button>(R.id.btnSubmitPaytmDia).performClick()
        waitFor { dialog().findViewById<TextView>(R.id.globledialogtext)?.text?.startsWith("Your payout request") == true }
        // Dismissing the confirmation with back must store the zero balance just as OK does.
        dialog().onBackPressed()
        assertEquals("0", SharedPref.getInstance(null).getUserTotalEarning())
    }

    @Test
    fun belowAThresholdOnlyTheThresholdDialogShows() {
        // 300 is under the bank threshold of 500. Yet the UPI button opens its form instead of a
        // threshold dialog, so 300 meets the UPI threshold.
        val wallet = wallet("300")
        wallet.findViewById<View>(R.id.wallet_btnBank).performClick()
        assertEquals("No Enough Money To Bank Transfer. Payment Threshold : ₹500", dialog().findViewById<TextView>(R.id.globledialogtext).text)
        dialog().findViewById<Button>(R.id.okButton).performClick()
        wallet.findViewById<View>(R.id.wallet_btnUpi).performClick()
        // The latest dialog is now the payout form, which has no globledialogtext. Of its cards,
        // UPI shows and Paytm stays gone.
        assertNull(dialog().findViewById<View>(R.id.globledialogtext))
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.cardUPI).visibility)
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.cardPaytm).visibility)
    }

    @Test
    fun bankDialogChecksItsFieldsInOrder() {
        val wallet = wallet("750")
        wallet.findViewById<View>(R.id.wallet_btnBank).performClick()
        val bank = dialog()
        // The fields are checked in this order. Each pass clicks submit while the current field is
        // empty, expects the error on that field alone, then fills it with A1 so the next click
        // stops at the next field.
        val fields = listOf(R.id.edtFullName, R.id.edtBankAccount, R.id.edtBankIfcs).map { bank.findViewById<EditText>(it) }
        for (field in fields) {
            bank.findViewById<Button>(R.id.btnSubmitBankAcc).performClick()
            assertEquals("Field Can't be empty.", field.error)
            field.setText("A1")
        }
        bank.findViewById<Button>(R.id.btnSubmitBankAcc).performClick()
        // With all three fields filled, the request goes through, seen as the backend user's
        // winnings falling to 0.
        waitFor { backend.state.users[0].winnings == 0 }
    }

    @Test
    fun boughtCardsAreConsumedAndCredited() {
        logIn()
        val shop = Robolectric.buildActivity(PurchaseCardsActivity::class.java).setup().get()
        val packs = shop.findViewById<RecyclerView>(R.id.purchasecardRecycler)
        // Two packs appear once the shop's list has loaded; the first is expected to be named 10
        // Cards.
        waitFor { packs.childCount == 2 }
        assertEquals("10 Cards", packs.getChildAt(0).findViewById<TextView>(R.id.txtCardItemName).text)
        packs.getChildAt(0).findViewById<View>(R.id.btnBuy).performClick()
        idle()
        // Clicking Buy by itself leaves the user's cards at 25.
        assertEquals(25, backend.state.users[0].cards) // billing answers unpaid here

        // As the billing library delivers a paid purchase
        shop.onProductPurchased("cards_10", null)
        // The positive button turns visible once the credit is done. By then the pack has added
        // its cards, 25 + 10 = 35.
        waitFor { (dialog() as? AlertDialog)?.getButton(AlertDialog.BUTTON_POSITIVE)?.visibility == View.VISIBLE }
        assertEquals(35, backend.state.users[0].cards)
        (dialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // OK on the credit dialog starts DashBoardActivity.
        assertEquals(DashBoardActivity::class.java.name, started().component!!.className)
    }
}
