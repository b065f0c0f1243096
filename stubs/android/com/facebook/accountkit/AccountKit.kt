/*
 * Stand-in for Facebook's Account Kit SDK, whose sign-in service closed in 2020: the phone number
 * the user gives AccountKitActivity becomes the current account. No SMS code is sent or checked.
 */
package com.facebook.accountkit

import android.app.Activity
import android.content.Intent
import java.util.UUID

class PhoneNumber(val countryCode: String, val phoneNumber: String) {
    override fun toString() = "+$countryCode$phoneNumber"
}

class Account(val id: String, val phoneNumber: PhoneNumber)

class AccessToken(val token: String, val accountId: String)

interface AccountKitCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onError(error: AccountKitError)
}

class AccountKitError(val errorType: Type) {
    enum class Type(val message: String) {
        LOGIN_INVALIDATED("No account is signed in")
    }
}

class AccountKitLoginResult(val accessToken: AccessToken?, private val cancelled: Boolean) {
    /**
     * Always null in this stub, so a failed sign-in shows only as cancelled; Account Kit set an
     * error on failure.
     */
    val error: AccountKitError? = null
    val tokenRefreshIntervalInSeconds = 0L

    fun wasCancelled() = cancelled
}

object AccountKit {
    private const val EXTRA_ACCOUNT_ID = "accountkit.account_id"
    private var currentAccount: Account? = null
    private var currentAccessToken: AccessToken? = null

    @JvmStatic
    fun getCurrentAccessToken() = currentAccessToken

    @JvmStatic
    fun getCurrentAccount(callback: AccountKitCallback<Account>) {
        val account = currentAccount
        if (account != null) callback.onSuccess(account)
        else callback.onError(AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED))
    }

    /** Cancelled unless the activity's result names the account it signed in. */
    @JvmStatic
    fun loginResultWithIntent(data: Intent?): AccountKitLoginResult? {
        val token = currentAccessToken
        val signedIn = token != null && data?.getStringExtra(EXTRA_ACCOUNT_ID) == token.accountId
        return AccountKitLoginResult(if (signedIn) token else null, !signedIn)
    }

    internal fun logIn(activity: Activity, phoneNumber: PhoneNumber) {
        val account = Account(UUID.randomUUID().toString(), phoneNumber)
        currentAccount = account
        currentAccessToken = AccessToken(UUID.randomUUID().toString(), account.id)
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ACCOUNT_ID, account.id))
    }
}
