/*
 * Shows one tournament passed in through the intent's "bundle" extra and lets the user join it
 * with the ID typed into edt_pubg_id. onCreate reads the tournament, builds the loading dialog and
 * sizes the banner, and then setUpData fills the views and wires the buttons. The join button
 * checks the ID field first, and only then does requestForTournament send it with the stored
 * access token and user id. The join and purchase buttons swap visibility by comparing the stored
 * card total with the entry charge, in onCreate and again on each resume.
 */
package com.cyrimex.p2walletpubg

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.JoinTournamentMainModel
import com.cyrimex.p2walletpubg.apis.model.TournamentListMainModel
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.DateTime
import com.cyrimex.p2walletpubg.utils.SharedPref

import dmax.dialog.SpotsDialog

import kotlinx.android.synthetic.main.activity_join_tournament.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JoinTournamentActivity : AppCompatActivity() {
    var displayMetrics: DisplayMetrics? = null
    /**
     * Tournament read from the "TournamentDetail" parcelable in onCreate; later code unwraps its
     * entry_charge and start_time with !!, so both must be non-null.
     */
    var item: TournamentListMainModel.Result? = null
    /**
     * One loading dialog shared by the join click handler, which shows it, and both network
     * callbacks, which dismiss it.
     */
    var loading: AlertDialog? = null
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_tournament)
        val bundle = intent.getBundleExtra("bundle")
        // The launching intent must carry a "bundle" extra, because bundle is dereferenced
        // directly here.
        item= bundle.getParcelable<TournamentListMainModel.Result>("TournamentDetail")
        loading = SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(this).build()
        displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val width = displayMetrics?.widthPixels

        // The banner height is half the screen width, so a 1080 px wide screen gives a 540 px tall
        // image.
        img_tournament.layoutParams.height = width?.div(2)!!

        toolbar_join_match.findViewById<TextView>(R.id.toolbar_title).text = "Join match"
        toolbar_join_match.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_join_match.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }
        // Offer to buy cards when the balance is below the entry charge
        if (SharedPref.getInstance(this).totalCard.toInt() < item?.entry_charge?.toInt()!!){
            btnJoinTournaments.visibility = View.GONE
            btnAddMoney.visibility = View.VISIBLE
        }
        setUpData()
    }

    @SuppressLint("SetTextI18n")
    private fun setUpData() {

        // Glide centres the image inside the view, shows place_holder while loading and on error,
        // and loads at the source's original size.
        val options = RequestOptions()
            .centerInside()
            .placeholder(R.drawable.place_holder)
            .error(R.drawable.place_holder)
            .priority(Priority.HIGH)
            .override(Target.SIZE_ORIGINAL)

        Glide.with(this)
            .load(item?.image)
            .apply(options)
            .into(img_tournament)

        txt_tournamentname.text = item?.name.toString()
        // start_time is unwrapped with !!, and its formatting is left to
        // DateTime.setTournamentDateFormat.
        txt_start_time.text = "Time:-"+DateTime.setTournamentDateFormat(item?.start_time!!)
        txtWinningAmount.text = item?.win_price
        txtEntryCard.text = item?.entry_charge
        txtVersion.text = item?.version
        txtType.text = item?.type
        txtMap.text = item?.map
        // Seats are shown as joined/total, so users_count 12 and total_members 100 give "12/100";
        // a null value prints as "null".
        txtSeatCount.text = "${item?.users_count.toString()}/${item?.total_members.toString()}"
        btnJoinTournaments.setOnClickListener {
            // The request starts only when the ID field has text; otherwise checkPubgId marks the
            // field and no dialog appears.
            if (checkPubgId()){
                loading?.show()
                requestForTournament()
            }

        }

        btnAddMoney.setOnClickListener {
            startActivity(Intent(this, PurchaseCardsActivity::class.java))
        }
    }

    /**
     * Returns false and sets an inline error when the field is empty; whitespace-only text passes,
     * since TextUtils.isEmpty only checks the length.
     */
    private fun checkPubgId(): Boolean {
        var flag = true
        if (TextUtils.isEmpty(edt_pubg_id.text.toString())){
            edt_pubg_id.error = "Field can't be empty"
            flag = false
        }
        return flag
    }

    private fun requestForTournament() {
        val userId = SharedPref.getInstance(this).userId
        val tournamentID = item?.id.toString()
        val pubgName = edt_pubg_id.text.toString()
        val call = ApiClient.create(Constant.BASE_URL).joinTournaments(SharedPref.getInstance(this).accesToken,tournamentID,userId,pubgName)
        call.enqueue(object : Callback<JoinTournamentMainModel>{
            override fun onFailure(call: Call<JoinTournamentMainModel>, t: Throwable) {
                loading?.dismiss()
                Toast.makeText(applicationContext, t.message, Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(
                call: Call<JoinTournamentMainModel>,
                response: Response<JoinTournamentMainModel>
            ) {
                loading?.dismiss()
                // Only HTTP 200 is handled; any other status just closes the loading dialog
                // without a message.
                if (response.code() == 200){
                    // A body code of 200 means the join succeeded, so a non-cancelable dialog
                    // opens whose Ok starts DashBoardActivity and finishAffinity closes this
                    // activity and those below it in the task.
                    if(response.body()?.code == 200){
                        val mAlertDialog = android.support.v7.app.AlertDialog.Builder(this@JoinTournamentActivity).create()
                        mAlertDialog.setTitle("P2Wallet")
                        mAlertDialog.setMessage(response.body()?.message)
                        mAlertDialog.setCancelable(false)
                        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok",
                            DialogInterface.OnClickListener { di, i ->
                                val intent = Intent(this@JoinTournamentActivity,DashBoardActivity::class.java)
                                startActivity(intent)
                                finishAffinity()
                            })
                        mAlertDialog.show()
                    }
                    // This runs for any HTTP 200 whether or not the body code was 200, so the
                    // field is cleared and the server message toasted on both outcomes.
                    edt_pubg_id.setText("")
                    Toast.makeText(applicationContext, response.body()?.message,Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // This repeats the onCreate check so that a balance change made elsewhere, such as on the
        // purchase screen, shows up on return, either way.
        if (SharedPref.getInstance(this).totalCard.toInt() < item?.entry_charge?.toInt()!!){
            btnJoinTournaments.visibility = View.GONE
            btnAddMoney.visibility = View.VISIBLE
        } else {
            btnJoinTournaments.visibility = View.VISIBLE
            btnAddMoney.visibility = View.GONE
        }
    }
}
