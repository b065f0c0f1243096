/*
 * Initializes OneSignal push notifications once when the application process starts.
 */
package com.cyrimex.p2walletpubg

import android.app.Application
import android.util.Log
import com.onesignal.OneSignal

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Log.d("d", "ads")
        // Pushes that arrive while the app is open still show as system notifications.
        OneSignal.startInit(this)
            .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
            .unsubscribeWhenNotificationsAreDisabled(true)
            .init()
    }
}
