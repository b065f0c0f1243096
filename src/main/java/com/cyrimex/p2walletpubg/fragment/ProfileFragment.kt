/*
 * Shows the signed-in user's profile from locally stored data and sends taps on its cards to other
 * screens and dialogs. onCreateView takes the shared SharedPref instance and sets up the toolbar.
 * It then fills the views through profileData and wires the clicks through listener. The edit icon
 * starts EditProfileActivity with request code 101. When that screen returns RESULT_OK,
 * onActivityResult calls profileData again on the current view, so the stored data is read afresh.
 * Each dialog is created once per fragment instance and shown again on every tap.
 */
package com.cyrimex.p2walletpubg.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cyrimex.p2walletpubg.ContactUsActivity
import com.cyrimex.p2walletpubg.EditProfileActivity
import com.cyrimex.p2walletpubg.HistoryActivity
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.WebViewActivity
import com.cyrimex.p2walletpubg.apis.model.LoginMainModel
import com.cyrimex.p2walletpubg.dialog.LogoutDialog
import com.cyrimex.p2walletpubg.dialog.RateusDialog
import com.cyrimex.p2walletpubg.utils.SharedPref

import kotlinx.android.synthetic.main.fragment_profile.view.*

class ProfileFragment : Fragment(){

    private val logoutdialog = LogoutDialog()
    private val rateUsDialog = RateusDialog()
    // Replaced with the shared instance in onCreateView before profileData reads from it.
    var sharedPref = SharedPref()

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_profile, container, false)

       sharedPref = SharedPref.getInstance(activity)

        rootView.toolbar_profile.toolbar_logo.visibility = View.VISIBLE
        rootView.toolbar_profile.toolbar_title.text = "Profile"
        rootView.toolbar_profile.toolbar_edit_icon.visibility = View.VISIBLE

        rootView.toolbar_profile.toolbar_edit_icon.setOnClickListener {

            // Request code 101 must match the check in onActivityResult, or the profile will not
            // be redrawn after editing.
            startActivityForResult(Intent(activity, EditProfileActivity::class.java),101)
        }

        profileData(rootView)

        listener(rootView)

        return rootView

    }
    private fun listener(rootView: View) {

        rootView.cardTransaction.setOnClickListener {
            val intent = Intent(activity, HistoryActivity::class.java)
            startActivity(intent)
        }

        rootView.cardContact.setOnClickListener {
            val intent = Intent(activity,ContactUsActivity::class.java)
            startActivity(intent)
        }

        rootView.cardAbout.setOnClickListener {
            val intent = Intent(activity,WebViewActivity::class.java)
            // Each web-page card passes the page address under the "Url" extra and the screen
            // title under "title", with the same keys on all three cards.
            intent.putExtra("Url","https://tournament-app.example/about-us")
            intent.putExtra("title","About Us")
            startActivity(intent)
        }

        rootView.cardTermCondition.setOnClickListener {
            val intent = Intent(activity,WebViewActivity::class.java)
            intent.putExtra("Url","https://tournament-app.example/terms-and-condition")
            intent.putExtra("title","Term and condition")
            startActivity(intent)
        }

        rootView.cardPrivacy.setOnClickListener {
            val intent = Intent(activity,WebViewActivity::class.java)
            intent.putExtra("Url","https://tournament-app.example/privacy-policy")
            intent.putExtra("title","Privacy policy")
            startActivity(intent)
        }


        rootView.cardRateUs.setOnClickListener {
            // Both dialogs are shown through the host activity's fragment manager with an empty
            // tag.
            rateUsDialog.show(activity?.supportFragmentManager,"")
        }

        rootView.cardSubScribe.setOnClickListener {
            // Opens the channel link in whichever app handles ACTION_VIEW for it.
            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.youtube.com/channel/CHANNEL_ID?view_as=subscriber"))
            startActivity(intent)
        }

        rootView.cardLogout.setOnClickListener {
            logoutdialog.show(activity?.supportFragmentManager,"")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun profileData(rootView: View) {

        // loginResult is a JSON string parsed into LoginMainModel. Name, phone and photo come from
        // its Result object, so a stored string without Result fails when these fields are read.
        val data = sharedPref.loginResult
        val logindata = Gson().fromJson(data, LoginMainModel::class.java)

        rootView.txtUserName.text = logindata.Result.name
        rootView.txtUserNumber.text = logindata.Result.phone
        Glide.with(this).load(logindata.Result.photo).into(rootView.imgProfile)
        // The wallet text is the rs string resource, one space, then the stored total earning.
        rootView.txtWalletAmount.text = context?.getString(R.string.rs)+" "+ sharedPref.getUserTotalEarning()

        rootView.txtCardCount.text = sharedPref.totalCard
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101 && resultCode ==  Activity.RESULT_OK){
            Log.d("UpdateProfile==>","TRUE")
            // view!! requires the fragment's view to still exist when the edit screen returns.
            profileData(view!!)
        }
    }
}
