package com.cyrimex.p2walletpubg.utils

import android.os.Environment

class Constant {

    companion object {
        const val BASE_URL = "https://tournament-api.example/api/v1/"
        val TEMP_SD_PATH = Environment.getExternalStorageDirectory().toString() + "/.P2Wallet"
        const val SHARE_REFERRAL_CODE = "referralCode"

        const val CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE"
        const val CONNECT_TO_WIFI = "WIFI"
        const val CONNECT_TO_MOBILE = "MOBILE"
        const val NOT_CONNECT = "NOT_CONNECT"

        /**
         * True only when both the HTTP status and the response body's code are 200; a response
         * without a body has no code and fails.
         */
        fun checkApiResponse(responseCode: Int, responseBodyCode: Int?): Boolean {
           return responseCode == 200 && responseBodyCode == 200
        }
    }
}
