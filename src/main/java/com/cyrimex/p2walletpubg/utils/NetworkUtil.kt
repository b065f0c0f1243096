/*
 * Maps the active network to one of three codes, and each code to the matching Constant string.
 */
package com.cyrimex.p2walletpubg.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Reads the active network: 0 offline, 1 Wi-Fi, 2 mobile.
 */
object NetworkUtil {
    const val TYPE_NOT_CONNECTED = 0
    const val TYPE_WIFI = 1
    const val TYPE_MOBILE = 2

    fun getConnectivityStatus(context: Context): Int {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            // Any connected network other than Wi-Fi is reported as mobile.
            if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI
            return TYPE_MOBILE
        }
        // No active network, or one that is not connected, gives TYPE_NOT_CONNECTED.
        return TYPE_NOT_CONNECTED
    }

    fun getConnectivityStatusString(context: Context): String {
        return when (getConnectivityStatus(context)) {
            TYPE_WIFI -> Constant.CONNECT_TO_WIFI
            TYPE_MOBILE -> Constant.CONNECT_TO_MOBILE
            else -> Constant.NOT_CONNECT
        }
    }
}
