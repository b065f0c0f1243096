/*
 * Shows the referral code passed in the intent and, when the share button is tapped, sends that
 * code as plain text through the system chooser, so the user picks the app that receives it.
 */
package com.cyrimex.p2walletpubg

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.cyrimex.p2walletpubg.utils.Constant

import kotlinx.android.synthetic.main.activity_refferal.*

/**
 * Shows the user's referral code, passed under Constant.SHARE_REFERRAL_CODE, and shares it.
 */
class RefferalActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refferal)
        toolbar_referral.findViewById<TextView>(R.id.toolbar_title).text = "Refer and earn"
        toolbar_referral.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_referral.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }
        // A missing extra gives an empty code; the screen and the share text still go ahead with
        // it.
        val referralCode = intent.getStringExtra(Constant.SHARE_REFERRAL_CODE) ?: ""
        txtReferralCode.text = referralCode
        btnShare.setOnClickListener {
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_TEXT, "Join me on P2Wallet and use my referral code $referralCode")
            // createChooser wraps share, so the intent that is started carries the ACTION_SEND
            // intent under Intent.EXTRA_INTENT.
            startActivity(Intent.createChooser(share, "Share referral code"))
        }
    }
}
