/*
 * Follows the app from its launch intent through two runtime permission requests and the Account
 * Kit phone screen to wherever the login leads. signIn builds the launcher activity and grants
 * each request through the shadow permission dialog. It then drives the started Account Kit
 * activity, hands that activity's result back to the launcher, and waits on the main looper for
 * the login answer. The tests differ in the number typed and in the backend: a known user, an
 * unknown number, and a server answering 500.
 */
package com.cyrimex.p2walletpubg

import android.Manifest
import com.cyrimex.p2walletpubg.utils.SharedPref
import com.facebook.accountkit.ui.AccountKitActivity
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 1 to 3: the launcher, the phone sign-in and where it leads. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    /**
     * Building from the package's launch intent makes PhoneValidationActivity start as it would
     * from the home screen.
     */
    private fun launch(): PhoneValidationActivity {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(PhoneValidationActivity::class.java, launch).setup().get()
    }

    /** Goes through the permission steps and the Account Kit screen with this number. */
    private fun signIn(number: String, answered: (PhoneValidationActivity) -> Boolean = { it.isFinishing }): PhoneValidationActivity {
        // By default signIn waits for the launcher to finish, which happens after a successful
        // login. Callers expecting a failed login pass another condition.
        val activity = launch()
        // Two grants are needed because the second permission is requested only after the first is
        // answered.
        grantRequestedPermissions(activity)
        grantRequestedPermissions(activity)
        val accountKitIntent = started()
        val accountKit = Robolectric.buildActivity(AccountKitActivity::class.java, accountKitIntent).setup().get()
        // The country code must be preset to 91, so only the local number is typed.
        assertEquals("91", accountKit.countryCodeView.text.toString())
        accountKit.phoneNumberView.setText(number)
        accountKit.nextButton.performClick()
        // The finished Account Kit activity's result does not reach the launcher by itself here,
        // so its code and intent are delivered by hand.
        shadowOf(activity).receiveResult(accountKitIntent, shadowOf(accountKit).resultCode, shadowOf(accountKit).resultIntent)
        waitFor { answered(activity) }
        return activity
    }

    @Test
    fun appStartsPushAndTheLauncherAsksPermissionsThenOpensPhoneSignIn() {
        // The builder's in-focus display option is private, so it is read by reflection to check
        // the value set when the app started.
        val push = OneSignal.getCurrentOrNewInitBuilder()
        assertEquals(OneSignal.OSInFocusDisplayOption.Notification,
            OneSignal.Builder::class.java.getDeclaredField("mDisplayOption").apply { isAccessible = true }.get(push))
        val activity = launch()
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        grantRequestedPermissions(activity)
        assertEquals(Manifest.permission.READ_SMS, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        grantRequestedPermissions(activity)
        assertEquals(AccountKitActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun knownPhoneLogsInAndOpensDashboard() {
        signIn("9876543210")
        assertEquals(DashBoardActivity::class.java.name, started().component!!.className)
        val pref = SharedPref.getInstance(null)
        // The stored user id and login JSON must come from the backend's known user.
        assertEquals("1", pref.userId)
        assertTrue(pref.loginResult.contains("ARJUN1"))
        // The device token goes to the backend in the background, so the test waits until the
        // first user holds the stored push token.
        waitFor { backend.state.users[0].deviceToken == pref.firebaseToken }
    }

    @Test
    fun unknownPhoneOpensRegistration() {
        signIn("9000000001")
        val registration = started()
        assertEquals(SignInActivity::class.java.name, registration.component!!.className)
        // An unknown number leads to registration, with the number passed on with its prefix, as
        // +919000000001.
        assertEquals("+919000000001", registration.getStringExtra("PhoneNo"))
    }

    @Test
    fun aLoginServerErrorClosesTheLoadingDialogAndStays() {
        serverAnswers(500)
        // A 500 answer never finishes the launcher, so the wait is for the loading dialog to close
        // instead.
        val activity = signIn("9876543210") { it.dialog?.isShowing == false }
        assertFalse(activity.isFinishing)
        // The toast shows the HTTP reason phrase, and no access token is stored.
        assertEquals("Internal Server Error", ShadowToast.getTextOfLatestToast())
        assertEquals("", SharedPref.getInstance(null).accesToken)
    }
}
