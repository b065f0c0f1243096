/*
 * Shows a loading dialog, asks the payout API for the user's payment list with the stored access
 * token, and hands the list to HistoryListAdapter. The RecyclerView gets its LinearLayoutManager
 * at once but gets an adapter only when the answer passes both checks. On a failed call or a
 * refused answer, the dialog is dismissed, a toast is shown and the list stays empty. Nothing
 * reloads the list after onCreate.
 */
package com.cyrimex.p2walletpubg

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.cyrimex.p2walletpubg.adapter.HistoryListAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.GetUserPaymentListMainModel
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref

import dmax.dialog.SpotsDialog

import kotlinx.android.synthetic.main.activity_history.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the user's payout requests, fetched once when the screen is created.
 */
class HistoryActivity : AppCompatActivity() {
    /**
     * Created and shown in onCreate before the request starts; both callbacks dismiss it before
     * doing anything else.
     */
    var loading: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        toolbar_history.findViewById<TextView>(R.id.toolbar_title).text = "Transactions"
        toolbar_history.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_history.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }
        recyclerHistory.layoutManager = LinearLayoutManager(this)
        loading = SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(this).build()
        loading?.show()
        getPayments()
    }

    private fun getPayments() {
        ApiClient.create("https://payout.example/api/v1/").getUserPaymentList(SharedPref.getInstance(this).accesToken)
            .enqueue(object : Callback<GetUserPaymentListMainModel> {
                override fun onFailure(call: Call<GetUserPaymentListMainModel>, t: Throwable) {
                    loading?.dismiss()
                    Toast.makeText(this@HistoryActivity, t.message, Toast.LENGTH_LONG).show()
                }

                override fun onResponse(call: Call<GetUserPaymentListMainModel>, response: Response<GetUserPaymentListMainModel>) {
                    loading?.dismiss()
                    // Same success rule as the other screens: Constant.checkApiResponse on the
                    // HTTP and body codes, and a status of "true" ignoring case.
                    if (Constant.checkApiResponse(response.code(), response.body()?.code) &&
                        response.body()?.status.equals("true", ignoreCase = true)) {
                        recyclerHistory.adapter = HistoryListAdapter(response.body()?.Result!!)
                    } else {
                        // Falls back to the HTTP reason phrase when the body or its msg is
                        // missing.
                        Toast.makeText(this@HistoryActivity, response.body()?.msg ?: response.message(), Toast.LENGTH_LONG).show()
                    }
                }
            })
    }
}
