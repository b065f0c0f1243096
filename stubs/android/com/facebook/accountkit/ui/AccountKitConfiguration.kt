/*
 * Stand-in for Facebook's Account Kit SDK (see AccountKit.kt): how AccountKitActivity asks for the
 * phone number.
 */
package com.facebook.accountkit.ui

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only PHONE exists here; Account Kit also offers EMAIL.
 */
enum class LoginType { PHONE }

@Parcelize
class AccountKitConfiguration(
    val loginType: LoginType,
    val responseType: AccountKitActivity.ResponseType,
    val isReadPhoneStateEnabled: Boolean,
    val isReceiveSMSEnabled: Boolean,
    val defaultCountryCode: String
) : Parcelable {

    class AccountKitConfigurationBuilder(
        private val loginType: LoginType,
        private val responseType: AccountKitActivity.ResponseType
    ) {
        /**
         * Kept but never read here; Account Kit used these switches to fill in the number and read
         * the SMS code.
         */
        private var readPhoneStateEnabled = false
        private var receiveSMS = false
        private var defaultCountryCode = "1"

        fun setReadPhoneStateEnabled(enabled: Boolean) = apply { readPhoneStateEnabled = enabled }

        fun setReceiveSMS(enabled: Boolean) = apply { receiveSMS = enabled }

        fun setDefaultCountryCode(code: String) = apply { defaultCountryCode = code }

        fun build() = AccountKitConfiguration(loginType, responseType, readPhoneStateEnabled, receiveSMS, defaultCountryCode)
    }
}
