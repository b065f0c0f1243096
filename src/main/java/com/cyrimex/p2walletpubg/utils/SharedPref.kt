/*
 * Keeps the app's session values (user id, access token, login result, earnings, card total,
 * Firebase token, notification id) in one private preferences file named after the package. The
 * companion holds the preferences and a single shared editor, opened by the first getInstance call
 * given a non-null context, so that call must come before any accessor.
 */
package com.cyrimex.p2walletpubg.utils

import android.content.Context
import android.content.SharedPreferences

class SharedPref {

    companion object {
        private const val USERID = "userId"
        private const val ACCES_TOKEN = "accesToken"
        private const val LOGIN_RESULT = "loginResult"
        private const val FIREBASE_TOKEN = "firebashtoken"
        private const val TOTALEARNING="totalearning"
        private const val TOTAL_CARD = "totalcard"

        private const val NOTIFICATION_ID="notificationId"

        private var sharedPreferences: SharedPreferences? = null
        private var editor: SharedPreferences.Editor? = null
        private var mContext: Context? = null
        private val sharePref = SharedPref()
        /**
         * Always returns the same instance; once preferences exist, later contexts are ignored,
         * and a null context on the first call leaves them unset so getters then throw on the !!.
         */
        fun getInstance(mContext: Context?): SharedPref {
            if (sharedPreferences == null && mContext != null) {
                Companion.mContext = mContext
                sharedPreferences = mContext.getSharedPreferences(mContext.packageName,Context.MODE_PRIVATE)
                editor = sharedPreferences?.edit()
            }
            return sharePref
        }
    }

    /**
     * Reads 0 when never stored; the setter saves asynchronously with apply, while most other
     * setters here commit synchronously.
     */
    var notificationId: Int
        get() = sharedPreferences?.getInt(NOTIFICATION_ID, 0)!!
        set(notificationId) {
            editor?.putInt(NOTIFICATION_ID, notificationId)
            editor?.apply()
        }

    /**
     * Removes every key, so afterwards the string getters return "" and notificationId returns 0.
     */
    fun clearAll() {
        editor!!.clear()
        editor!!.commit()
    }
    /**
     * Returns "" when no user id was saved.
     */
    val userId: String
        get() = sharedPreferences?.getString(USERID, "")!!

    fun setUserid(userId: String) {
        editor!!.putString(USERID, userId)
        editor!!.commit()
    }

    var accesToken: String
        get() = sharedPreferences?.getString(ACCES_TOKEN, "")!!
        set(accesToken) {
            editor!!.putString(ACCES_TOKEN, accesToken)
            editor!!.commit()
        }

    var loginResult: String
        get() = sharedPreferences?.getString(LOGIN_RESULT, "")!!
        set(loginResult) {
            editor!!.putString(LOGIN_RESULT, loginResult)
            editor!!.commit()
        }

    fun setTotalEarning(totalearning: String){
        editor!!.putString(TOTALEARNING, totalearning)
        editor!!.commit()
    }
    fun getUserTotalEarning():String{
        return sharedPreferences?.getString(TOTALEARNING, "")!!
    }
    fun setFirebaseTokenValue(firebaseToken: String){
        editor!!.putString(FIREBASE_TOKEN, firebaseToken)
        editor!!.commit()
    }
    val firebaseToken: String get() {
        return sharedPreferences?.getString(FIREBASE_TOKEN, "")!!
    }

    /**
     * Like notificationId, this setter uses apply and null-safe calls, so it does nothing rather
     * than throw before getInstance.
     */
    var totalCard: String
        get() = sharedPreferences?.getString(TOTAL_CARD,"")!!
        set(totalCard) {
            editor?.putString(TOTAL_CARD,totalCard)
            editor?.apply()
        }

}
