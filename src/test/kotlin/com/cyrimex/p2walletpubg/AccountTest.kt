/*
 * Drives the registration, profile, edit, logout, contact, history, referral and web view screens
 * through Robolectric, checking both what the screens show and what backend recorded. Helpers
 * inherited from AppTest, such as logIn, waitFor, idle, started and serverAnswers, set up the
 * session, let pending work run and read back the last intent a screen started. A result from
 * another app is delivered with shadowOf(...).receiveResult, using the very intent the screen
 * started, so the screen's request code matches.
 */
package com.cyrimex.p2walletpubg

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.LoginMainModel
import com.cyrimex.p2walletpubg.apis.params.AddPaymentParameter
import com.cyrimex.p2walletpubg.utils.SharedPref
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 3 and 13 to 19: registration, the profile tab and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class AccountTest : AppTest() {

    /**
     * Parses the login JSON that the screens store, the same way the profile and edit screens read
     * it.
     */
    private fun storedLogin() = Gson().fromJson(SharedPref.getInstance(null).loginResult, LoginMainModel::class.java).Result

    /** Picks a photo from the device for the screen, as the gallery answers ACTION_GET_CONTENT. */
    private fun pickPhoto(activity: Activity) {
        // The click makes the screen start its ACTION_GET_CONTENT intent, which started() then
        // returns below.
        activity.findViewById<View>(R.id.imgProfile).performClick()
        // The temp file holds a real PNG copied from the placeholder drawable, so the picked image
        // can be read.
        val photo = File.createTempFile("photo", ".png").apply { writeBytes(File("src/main/res/drawable/place_holder.png").readBytes()) }
        shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    @Test
    fun registrationRefusesAnEmptyNameThenRegistersAndOpensDashboard() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, Intent().putExtra("PhoneNo", "+919000000001")).setup().get()
        signIn.findViewById<EditText>(R.id.edtEmail).setText("neha@mail.example")
        signIn.findViewById<Button>(R.id.btnSignIn).performClick()
        // The empty name is marked before any request is made; backend still holds only the one
        // user it had before the test.
        assertEquals("Field can't be empty", signIn.findViewById<EditText>(R.id.edtName).error)
        idle()
        assertEquals(1, backend.state.users.size)

        signIn.findViewById<EditText>(R.id.edtName).setText("Neha Rao")
        signIn.findViewById<EditText>(R.id.edtReferralCode).setText("ARJUN1")
        signIn.findViewById<Button>(R.id.btnSignIn).performClick()
        // Registration is complete once the screen finishes, which it does only after storing the
        // session.
        waitFor { signIn.isFinishing }
        assertEquals(DashBoardActivity::class.java.name, started().component!!.className)
        val user = backend.state.users.last()
        // The referral code typed in reaches the backend as referral_by_code, and the stored user
        // id and name match the new account.
        assertEquals("ARJUN1", user.referral_by_code)
        assertEquals(user.user_id.toString(), SharedPref.getInstance(null).userId)
        assertEquals("Neha Rao", storedLogin().name)
    }

    @Test
    fun registrationSendsThePickedPhoto() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, Intent().putExtra("PhoneNo", "+919000000002")).setup().get()
        pickPhoto(signIn)
        signIn.findViewById<EditText>(R.id.edtName).setText("Ravi")
        signIn.findViewById<EditText>(R.id.edtEmail).setText("ravi@mail.example")
        signIn.findViewById<Button>(R.id.btnSignIn).performClick()
        waitFor { signIn.isFinishing }
        // A "/photos/" path in the stored photo shows that the multipart request was sent, not the
        // one with an empty photo.
        assertTrue(storedLogin().photo.contains("/photos/"))
    }

    @Test
    fun profileShowsTheUserAndOpensEachOfItsScreens() {
        logIn()
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        // Waits for the dashboard's own loading, seen through totalCard, before opening the
        // profile tab.
        waitFor { SharedPref.getInstance(null).totalCard == "25" }
        dashboard.findViewById<View>(R.id.action_profile).performClick()
        waitFor { dashboard.findViewById<View>(R.id.txtUserName) != null }
        fun text(id: Int) = dashboard.findViewById<TextView>(id).text.toString()
        assertEquals("Arjun Mehta", text(R.id.txtUserName))
        assertEquals("+919876543210", text(R.id.txtUserNumber))
        // The wallet text is the currency sign, a space and the amount.
        assertEquals("₹ 750", text(R.id.txtWalletAmount))

        // Each card is clicked and checked through the intent it started.
        fun opens(card: Int): Intent {
            dashboard.findViewById<View>(card).performClick()
            return started()
        }
        assertEquals(HistoryActivity::class.java.name, opens(R.id.cardTransaction).component!!.className)
        assertEquals(ContactUsActivity::class.java.name, opens(R.id.cardContact).component!!.className)
        for (card in listOf(R.id.cardAbout, R.id.cardTermCondition, R.id.cardPrivacy)) {
            // The about, terms and privacy cards each pass a "Url" extra on the tournament site.
            assertTrue(opens(card).getStringExtra("Url")!!.startsWith("https://tournament-app.example/"))
        }
        assertEquals(Intent.ACTION_VIEW, opens(R.id.cardSubScribe).action)
        dashboard.findViewById<View>(R.id.cardRateUs).performClick()
        idle()
        // Rate us asks first, and only the dialog's OK button opens the store listing.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton).performClick()
        assertEquals("market://details?id=com.cyrimex.p2walletpubg", started().dataString)

        // Edit, and the profile reloads on RESULT_OK
        val edit = opens(R.id.toolbar_edit_icon)
        // The intent the profile started is used to build the edit screen, as the system would.
        val editor = Robolectric.buildActivity(EditProfileActivity::class.java, edit).setup().get()
        assertEquals("arjun@mail.example", editor.findViewById<EditText>(R.id.edtEmail).text.toString())
        editor.findViewById<EditText>(R.id.edtName).setText("Arjun M")
        editor.findViewById<Button>(R.id.btnUpdate).performClick()
        waitFor { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals("Arjun M", backend.state.users[0].name)
        // RESULT_OK is delivered against that same intent, and the profile then shows the name
        // read back from the stored login.
        shadowOf(dashboard).receiveResult(edit, Activity.RESULT_OK, null)
        assertEquals("Arjun M", text(R.id.txtUserName))
    }

    @Test
    fun editProfileSendsANewPhoto() {
        logIn()
        val editor = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        pickPhoto(editor)
        // Neither name nor e-mail changes, so the photo is the only new value sent.
        editor.findViewById<Button>(R.id.btnUpdate).performClick()
        waitFor { editor.isFinishing }
        assertTrue(backend.state.users[0].photo.contains("/photos/"))
        // The backend's new photo path and the stored login agree, because the edit screen stores
        // its update answer as the login.
        assertEquals(backend.state.users[0].photo, storedLogin().photo)
    }

    @Test
    fun logoutCancelsOrClearsTheLoginAndReturnsToSignIn() {
        logIn()
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.action_profile).performClick()
        waitFor { dashboard.findViewById<View>(R.id.cardLogout) != null }
        dashboard.findViewById<View>(R.id.cardLogout).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Cancel closes the dialog and leaves the session and the dashboard as they were.
        dialog.findViewById<Button>(R.id.cancleButton).performClick()
        idle()
        assertFalse(dialog.isShowing)

        dashboard.findViewById<View>(R.id.cardLogout).performClick()
        idle()
        // OK logs out: the token becomes empty, the phone validation screen opens and a toast
        // confirms.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.logout_okButton).performClick()
        waitFor { dashboard.isFinishing }
        assertEquals(PhoneValidationActivity::class.java.name, started().component!!.className)
        assertEquals("", SharedPref.getInstance(null).accesToken)
        assertEquals("You are logged out", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutKeepsTheLoginWhenTheServerFails() {
        logIn()
        val dashboard = Robolectric.buildActivity(DashBoardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.action_profile).performClick()
        waitFor { dashboard.findViewById<View>(R.id.cardLogout) != null }
        // The next call gets a 500, so the logout is refused with the HTTP reason phrase, the
        // dashboard stays open and the token is kept.
        serverAnswers(500)
        dashboard.findViewById<View>(R.id.cardLogout).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.logout_okButton).performClick()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast())
        assertFalse(dashboard.isFinishing)
        assertTrue(SharedPref.getInstance(null).accesToken.isNotEmpty())
    }

    @Test
    fun contactUsChecksPhoneDescriptionAndIssueInOrderThenSends() {
        logIn()
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        val phone = contact.findViewById<EditText>(R.id.edtPhoneNumber)
        val description = contact.findViewById<EditText>(R.id.edtDescriptions)
        val issue = contact.findViewById<EditText>(R.id.edtIssue)
        val submit = contact.findViewById<Button>(R.id.btnSubmit)
        // Each submit marks only the first field still wrong, in the order phone, description,
        // issue.
        submit.performClick()
        assertEquals("Field can't empty!", phone.error)
        phone.setText("5876543210")
        submit.performClick()
        // A ten-digit number can still be refused by the phone check; the next number passes it.
        assertEquals("ENTER VALID PHONE NUMBER", phone.error)
        phone.setText("9876543210")
        submit.performClick()
        assertEquals("Field can't empty!", description.error)
        description.setText("The room id did not work")
        submit.performClick()
        assertEquals("Field can't empty!", issue.error)
        issue.setText("Room")
        submit.performClick()
        // Success shows a dialog, and its OK button finishes the screen.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.contactdialogText) != null }
        // single() also proves that exactly one contact request reached the backend.
        assertEquals("Room", backend.contactRequests.single()["issue_title"])
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.okButton).performClick()
        assertTrue(contact.isFinishing)
    }

    @Test
    fun contactUsCanBeSentAgainAfterARefusalAFailedCallOrAServerError() {
        logIn()
        val contact = Robolectric.buildActivity(ContactUsActivity::class.java).setup().get()
        contact.findViewById<EditText>(R.id.edtPhoneNumber).setText("9876543210")
        contact.findViewById<EditText>(R.id.edtDescriptions).setText("The room id did not work")
        contact.findViewById<EditText>(R.id.edtIssue).setText("Room")
        val submit = contact.findViewById<Button>(R.id.btnSubmit)
        // The three attempts are refused by token, fail with the backend stopped, and get a 500;
        // each ends when submit is enabled again, and none is recorded.
        SharedPref.getInstance(null).accesToken = "expired"
        submit.performClick()
        waitFor { submit.isEnabled }
        assertEquals("Please log in again", ShadowToast.getTextOfLatestToast())
        backend.stop()
        submit.performClick()
        waitFor { submit.isEnabled }
        serverAnswers(500)
        submit.performClick()
        waitFor { submit.isEnabled }
        assertTrue(backend.contactRequests.isEmpty())
    }

    @Test
    fun paymentHistoryListsThePayouts() {
        logIn()
        // The user is given 750 in winnings before a payout of 750 is sent straight through the
        // payout API with a blocking execute.
        backend.state.users[0].winnings = 750
        val payout = AddPaymentParameter("1", "Arjun", "+919876543210", "750", "2", "", "", "", "", "", "arjun@upi")
        ApiClient.create("https://payout.example/api/v1/")
            .addPayment(SharedPref.getInstance(null).accesToken, payout).execute()
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerHistory)
        // The list fills only after the screen's own request answers, so the test waits for the
        // single row.
        waitFor { list.childCount == 1 }
        assertEquals("UPI Transfer", list.getChildAt(0).findViewById<TextView>(R.id.txtPayment).text)
        // The new payout is listed with its method text and a pending state.
        assertEquals("Pending", list.getChildAt(0).findViewById<TextView>(R.id.txt_pen_done).text)
    }

    @Test
    fun referralShowsAndSharesTheCode() {
        // The code arrives under the "referralCode" extra.
        val referral = Robolectric.buildActivity(RefferalActivity::class.java, Intent().putExtra("referralCode", "ARJUN1")).setup().get()
        assertEquals("ARJUN1", referral.findViewById<TextView>(R.id.txtReferralCode).text)
        referral.findViewById<Button>(R.id.btnShare).performClick()
        // The share goes through a chooser, so the ACTION_SEND intent is found inside
        // EXTRA_INTENT.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ARJUN1"))
    }

    @Test
    fun webViewShowsTheTitleAndLoadsThePage() {
        val page = Intent().putExtra("Url", "https://tournament-app.example/about-us").putExtra("title", "About Us")
        val web = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        assertEquals("About Us", web.findViewById<TextView>(R.id.toolbar_title).text)
        // The title comes from the "title" extra, and the WebView loads the "Url" extra as given.
        assertEquals("https://tournament-app.example/about-us", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
