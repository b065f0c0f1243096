/*
 * Fetches the user's notifications with the stored access token and lists them in a vertical
 * RecyclerView. onCreate sets up the toolbar and layout manager and then starts the request, and
 * the adapter is assigned only when a successful response arrives, so the list stays empty until
 * then.
 */
package com.cyrimex.p2walletpubg

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.cyrimex.p2walletpubg.adapter.NotificationAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.NotificationMainModel
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref

import kotlinx.android.synthetic.main.activity_notification.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationActivity : AppCompatActivity() {
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        toolbar_notification.findViewById<TextView>(R.id.toolbar_title).text = "Notification"
        toolbar_notification.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_notification.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }
        // The layout manager is set before the request so the adapter assigned later in the
        // callback can lay out at once.
        recyclerNotification.layoutManager = LinearLayoutManager(this)
        getNotification()

    }

    private fun getNotification() {
        val call = ApiClient.create(Constant.BASE_URL).getNotification(SharedPref.getInstance(this).accesToken)
        call.enqueue(object : Callback<NotificationMainModel>{
            override fun onResponse(call: Call<NotificationMainModel>, response: Response<NotificationMainModel>) {
                if (response.code() == 200){
                    // The adapter is set only when both the HTTP status and the body code are 200;
                    // result is unwrapped with !!, so it must be non-null.
                    if (response.body()?.code == 200){
                        recyclerNotification.adapter = NotificationAdapter(response.body()?.result!!)
                    }
                }

            }

            // Failures are ignored, leaving the list empty with no message.
            override fun onFailure(call: Call<NotificationMainModel>, t: Throwable) {

            }
        })
    }
}
