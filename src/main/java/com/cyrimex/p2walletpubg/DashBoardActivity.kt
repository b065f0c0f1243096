/*
 * Hosts the main screen: a bottom navigation bar that swaps fragments in one content frame, plus
 * two pop-up dialogs. onCreate first runs checkInternet, which also builds the network receiver
 * and its filter, so registration must come after it. It then asks the server for a winner
 * notification and installs the home fragment. Every tab tap rechecks connectivity before
 * navigating, and checkMenuTrueFalse keeps the highlighted tab in step with the shown fragment.
 * The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.cyrimex.p2walletpubg

import android.app.Dialog
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.NotificationMessageMainModel
import com.cyrimex.p2walletpubg.fragment.HomeFragment
import com.cyrimex.p2walletpubg.fragment.ProfileFragment
import com.cyrimex.p2walletpubg.fragment.TournamentHistoryFragment
import com.cyrimex.p2walletpubg.services.NetworkChangeReceiver
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.NetworkUtil
import com.cyrimex.p2walletpubg.utils.SharedPref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashBoardActivity : AppCompatActivity(){

    /**
     * Not set until checkInternet runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var receiver: NetworkChangeReceiver
    private var intentFilter: IntentFilter? = null
    private var dialogInternetCheck: Dialog? = null
    /**
     * Last menu item marked checked, so the next tab change can uncheck it.
     */
    private var prevMenuItem: MenuItem?= null
    /**
     * Keeps the instance actually registered, because every checkInternet call replaces receiver
     * and intentFilter with new objects.
     */
    private var registeredReceiver: NetworkChangeReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash_board)
        checkInternet()
        // Depends on checkInternet above having set receiver and intentFilter.
        registeredReceiver = receiver.also { registerReceiver(it, intentFilter) }
        checkWinner()
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).enableAnimation(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).enableShiftingMode(false)
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).enableItemShiftingMode(false)
        checkMenuTrueFalse(0)
        navItemSetList()
        setUpFrag()
    }




    override fun onDestroy() {
        // Uses the stored instance rather than receiver, which may since have been replaced by a
        // later checkInternet call.
        unregisterReceiver(registeredReceiver)
        super.onDestroy()
    }

    /**
     * Sends the saved access token and, on success, shows a closable winner dialog with the
     * server's message; network failures are silently ignored.
     */
    private fun checkWinner(){
        val apiInterface = ApiClient.create("https://backend.example/api/v1/")
        val call = apiInterface.getNotificationMsg( SharedPref.getInstance(this@DashBoardActivity).accesToken)
        call.enqueue(object : Callback<NotificationMessageMainModel> {
            override fun onFailure(call: Call<NotificationMessageMainModel>, t: Throwable) { }
            override fun onResponse(call: Call<NotificationMessageMainModel>, response: Response<NotificationMessageMainModel>) {
                // The dialog appears only when both the HTTP status and the code in the body are
                // 200; any other response shows nothing.
                if ( response.code() == 200){

                    if (response.body()?.code == 200){
                        val dialog = Dialog(this@DashBoardActivity)
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        dialog.setContentView(R.layout.winner_dialog)
                        dialog.setCancelable(true)
                        val params = WindowManager.LayoutParams()
                        params.copyFrom(dialog.window?.attributes)
                        params.width = WindowManager.LayoutParams.MATCH_PARENT
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT

                        dialog.findViewById<AppCompatImageView>(R.id.imgClose).setOnClickListener(object: View.OnClickListener {
                            override fun onClick(v: View?) {
                               dialog.dismiss()
                            }
                        })
                        dialog.findViewById<AppCompatTextView>(R.id.txtWinner).text = response.body()?.result?.message
                        dialog.show()
                        // Applied after show so the full-width, wrap-height layout takes effect on
                        // the live window.
                        dialog.window?.attributes = params
                    }
                }
            }
        })
    }

    /**
     * Returns true when online; when offline it shows a non-cancelable dialog and returns false.
     * Each call also rebuilds the intent filter and receiver.
     */
    private fun checkInternet() : Boolean {
        intentFilter = IntentFilter()
        intentFilter?.addAction(Constant.CONNECTIVITY_ACTION)
        receiver = NetworkChangeReceiver()
        val status = NetworkUtil.getConnectivityStatus(this@DashBoardActivity)
        // A status above zero counts as connected; zero or below counts as offline.
        if (status > 0) {
            Log.d("status", "Connect")
            return true
        } else {
            dialogInternetCheck = Dialog(this@DashBoardActivity)
            dialogInternetCheck?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogInternetCheck?.setContentView(R.layout.content_alert_dialog)
            dialogInternetCheck?.setCancelable(false)
            val params = WindowManager.LayoutParams()
            params.copyFrom(dialogInternetCheck?.window?.attributes)
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            dialogInternetCheck?.findViewById<TextView>(R.id.globledialogtext)?.text =
                "Check your internet connection"
            dialogInternetCheck?.findViewById<TextView>(R.id.globletitle)?.text = "Internet error!"
            dialogInternetCheck?.findViewById<Button>(R.id.okButton)?.text = "Retry"
            // Retry closes this dialog and checks again, which opens a fresh dialog if the device
            // is still offline.
            dialogInternetCheck?.findViewById<Button>(R.id.okButton)?.setOnClickListener {
                dialogInternetCheck?.dismiss()
                checkInternet()
            }
            dialogInternetCheck?.show()
            dialogInternetCheck?.window?.attributes = params

        }
        return false
    }


    /**
     * Uses add, not replace, to place the first screen into the empty frame.
     */
    private fun setUpFrag() {
        val fragment: Fragment = HomeFragment()
        supportFragmentManager
                .beginTransaction()
                .add(R.id.content_frame, fragment)
                .commit()
    }

    private fun replaceFragment(mFragment:Fragment) {
        var transection = supportFragmentManager.beginTransaction()
        transection.replace(R.id.content_frame,mFragment)
        // Lets the swap commit even after the activity state is saved; such a change can be lost
        // if the activity is later restored.
        transection.commitAllowingStateLoss()
    }

    private fun navItemSetList(){
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).setOnNavigationItemSelectedListener(object :  BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(it: MenuItem): Boolean {
                // When offline no navigation happens; checkInternet has already shown the retry
                // dialog.
                if (checkInternet()){
                    when (it.getItemId()) {
                        R.id.action_home -> {
                            replaceFragment(HomeFragment())
                            checkMenuTrueFalse(0)
                        }
                        R.id.action_profile -> {
                            replaceFragment(ProfileFragment())
                            checkMenuTrueFalse(3)
                        }
                        // Opens a separate screen and leaves the highlighted tab unchanged.
                        R.id.action_tournament -> {
                            startActivity(Intent(this@DashBoardActivity,TournamentListActivity::class.java))
                        }
                        R.id.action_tournament_history -> {
                            replaceFragment(TournamentHistoryFragment())
                            checkMenuTrueFalse(2)
                        }
                    }
                    // Returning false keeps the view from checking the tapped item itself.
                    return false
                }
                // Checked state is handled by checkMenuTrueFalse, not by the view
                return false
            }

        })
    }


    /**
     * Position is the menu index: home uses 0, history uses 2, profile uses 3. Example: from home
     * (prevMenuItem is item 0) to history, item 0 is unchecked, item 2 checked and stored.
     */
    private fun checkMenuTrueFalse(position: Int){
        if (prevMenuItem != null) {
            prevMenuItem?.isChecked = false
        }else{
            findViewById<BottomNavigationViewEx>(R.id.bottom_nav).getMenu().getItem(0).setChecked(false)
        }
        findViewById<BottomNavigationViewEx>(R.id.bottom_nav).getMenu().getItem(position).setChecked(true)
       prevMenuItem = findViewById<BottomNavigationViewEx>(R.id.bottom_nav).getMenu().getItem(position)
    }

}
