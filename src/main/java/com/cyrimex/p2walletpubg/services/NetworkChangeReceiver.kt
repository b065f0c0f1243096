/*
 * Logs whether the device has a connection each time a broadcast arrives, keeping the received
 * context in mContext.
 */
package com.cyrimex.p2walletpubg.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.NetworkUtil

class NetworkChangeReceiver : BroadcastReceiver(){

    var mContext: Context? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        mContext = context

        var status = NetworkUtil.getConnectivityStatusString(context!!)
        Log.e("Receiver " , ""+status)

        // Only NOT_CONNECT counts as offline, and any other status string is logged as connected.
        if (status == Constant.NOT_CONNECT){
            Log.e("Receiver " , "not connection")
        }else{
            Log.e("Receiver " , "connected to internet")
        }

    }
}
