/*
 * Shows one web page in a WebView under a toolbar. onCreate makes the toolbar title and back arrow
 * visible, sends arrow taps to onBackPressed, reads the address and heading from the "Url" and
 * "title" intent extras, shows the heading, then loads the address.
 */
package com.cyrimex.p2walletpubg

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.webkit.WebView
import android.widget.TextView

class WebViewActivity : AppCompatActivity() {
    var url =""
    var title=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        findViewById<View>(R.id.toolbar_webView).findViewById<TextView>(R.id.toolbar_title).visibility=View.VISIBLE
        findViewById<View>(R.id.toolbar_webView).findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility=View.VISIBLE
        findViewById<View>(R.id.toolbar_webView).findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }

        // The extras are read under these exact keys, so the screen that starts this activity must
        // use them.
        if(intent!=null){
            url = intent.getStringExtra("Url")
            title = intent.getStringExtra("title")

        }
        findViewById<View>(R.id.toolbar_webView).findViewById<TextView>(R.id.toolbar_title).text=title

        findViewById<WebView>(R.id.webView).loadUrl(url)
    }
}
