/*
 * Lists purchasable cards fetched from the server and sells them through Google Play in-app
 * billing. The screen loads the card list into a RecyclerView, and a tapped buy button starts a
 * Play purchase. The finished purchase returns through onActivityResult to the billing processor,
 * which calls onProductPurchased. That method then asks the server to credit the card to the user.
 * One loading dialog is shared by both network calls, and each call's callbacks dismiss it.
 */
package com.cyrimex.p2walletpubg

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.cyrimex.p2walletpubg.adapter.PurchaseCardAdapter
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.InAppMainModel
import com.cyrimex.p2walletpubg.apis.model.SkuDetailMainModel
import com.cyrimex.p2walletpubg.utils.SharedPref

import dmax.dialog.SpotsDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as both the billing event handler and the buy-click listener handed to PurchaseCardAdapter.
 */
class PurchaseCardsActivity : AppCompatActivity(), BillingProcessor.IBillingHandler,
        PurchaseCardAdapter.ClickOnBuyButton {

    /**
     * Created and initialized in onCreate and released in onDestroy, so it is only used between
     * those two calls.
     */
    var bp: BillingProcessor? = null
    /**
     * Built in onCreate before the first request, because the callbacks of getPayData and
     * addCardApi dismiss it.
     */
    var loading: AlertDialog? = null

    override fun onBillingInitialized() {
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // Consume the purchase so the same card can be bought again, then credit it on the server
        bp?.consumePurchase(productId)
        // Shown again here and dismissed by either callback of addCardApi.
        loading?.show()
        addCardApi(productId)

    }

    override fun onPurchaseHistoryRestored() {
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_cards)

        var toolbar_back = findViewById<View>(R.id.toolbar_room_cards).findViewById<AppCompatImageView>(R.id.toolbar_action_back)
        toolbar_back.visibility = View.VISIBLE

        findViewById<View>(R.id.toolbar_room_cards).findViewById<TextView>(R.id.toolbar_title).text = "Purchase Cards"

        findViewById<View>(R.id.toolbar_room_cards).findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }

        // Passing this as the handler routes purchase results back to onProductPurchased.
        bp = BillingProcessor(this, applicationContext.getString(R.string.google_play_license_key), this)
        bp?.initialize()

        // The layout manager is set now, and the adapter is attached later, once the card list
        // arrives.
        findViewById<RecyclerView>(R.id.purchasecardRecycler).layoutManager = LinearLayoutManager(this)

        loading = SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(this).build()
        loading?.show()
        getPayData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Billing results are consumed by bp, and only results it reports as unhandled reach the
        // default handling.
        if (!bp?.handleActivityResult(requestCode, resultCode, data)!!) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    private fun getPayData() {
        val apiService = ApiClient.create("https://service.example/api/v1/")
        // Sends the stored access token; the request runs asynchronously and its callbacks run
        // later.
        val call: Call<InAppMainModel> = apiService.getInAppList(SharedPref.getInstance(this).accesToken)
        call.enqueue(object : Callback<InAppMainModel> {

            override fun onFailure(call: Call<InAppMainModel>, t: Throwable) {
                loading?.dismiss()
            }

            override fun onResponse(call: Call<InAppMainModel>, response: Response<InAppMainModel>) {
                loading?.dismiss()

                // Both the HTTP status and the body's own code must be 200; any other outcome
                // leaves the list without an adapter.
                if (response.code() == 200) {
                    val model = response.body()
                    if (model != null) {
                        if (model.code == 200) {

                            // Passes this activity as the click listener, so buy taps arrive in
                            // onClickBuy.
                            this@PurchaseCardsActivity.findViewById<RecyclerView>(R.id.purchasecardRecycler).adapter = PurchaseCardAdapter(response.body()?.result?.in_apps!!,
                                    this@PurchaseCardsActivity, this@PurchaseCardsActivity)

                        }
                    }
                }
            }
        })
    }


    /**
     * Only the item's sku_id is used; the position is ignored.
     */
    override fun onClickBuy(position: Int, item: InAppMainModel.Result.InApp) {
        bp?.purchase(this, item.sku_id)
    }

    override fun onDestroy() {
        // Releases the billing connection before the activity is torn down.
        bp?.release()
        super.onDestroy()
    }

    private fun addCardApi(productId: String) {

        val apiService = ApiClient.create("https://service.example/api/v1/")
        // Sends the token, user id and purchased product id, so the server knows which card to
        // credit and to whom.
        val call: Call<SkuDetailMainModel> = apiService.getSkuReward(SharedPref.getInstance(this).accesToken, SharedPref.getInstance(this).userId, productId)

        call.enqueue(object : Callback<SkuDetailMainModel> {

            override fun onFailure(call: Call<SkuDetailMainModel>, t: Throwable) {
                loading?.dismiss()
            }

            override fun onResponse(call: Call<SkuDetailMainModel>, response: Response<SkuDetailMainModel>) {
                loading?.dismiss()

                if (response.code() == 200) {

                    val model = response.body()
                    if (model != null) {
                        if (model.code == 200) {

                            val dialog = AlertDialog.Builder(this@PurchaseCardsActivity).create()
                            dialog.setTitle("P2Wallet")
                            dialog.setMessage(response.body()?.message)
                            // Because the dialog is not cancelable, the Ok button is the only way
                            // out.
                            dialog.setCancelable(false)
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok") { _, _ ->

                                this@PurchaseCardsActivity.startActivity(Intent(this@PurchaseCardsActivity, DashBoardActivity::class.java))
                                // finishAffinity closes this activity and the ones below it in the
                                // task, so back does not return to this purchase screen.
                                this@PurchaseCardsActivity.finishAffinity()
                            }
                            dialog.show()

                        }
                    }

                }
            }
        })
    }
}
