/*
 * Reads the phone number from the "PhoneNo" extra, lets the user pick a photo, checks the form,
 * then registers with one of two request shapes. With a picked photo, register sends a multipart
 * request that has name, e-mail, phone and referral code as text parts. Without a photo, it sends
 * RegistartionRqParams with an empty photo. A successful answer is saved in SharedPref as the
 * login JSON, access token and user id, then the dashboard opens and this screen finishes.
 */
package com.cyrimex.p2walletpubg

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.RegistationMainModel
import com.cyrimex.p2walletpubg.apis.params.RegistartionRqParams
import com.cyrimex.p2walletpubg.utils.AppUtils
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref

import dmax.dialog.SpotsDialog

import kotlinx.android.synthetic.main.activity_sign_in.*

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers a phone number that login did not know: name, e-mail, an optional referral code and an
 * optional profile photo picked from the device.
 */
class SignInActivity : AppCompatActivity() {

    /**
     * Request code for the gallery pick; results with any other code are ignored.
     */
    private val PICK_PHOTO_REQUEST_CODE = 201
    var dialog: AlertDialog? = null
    private var sharedPref: SharedPref? = null
    /**
     * Empty when the extra is missing; it is still sent as the phone field.
     */
    var phoneNo = ""
    /**
     * Stays null until onActivityResult gets a picked image, and decides which request shape
     * register uses.
     */
    var photo: MultipartBody.Part? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        sharedPref = SharedPref.getInstance(this)
        phoneNo = intent.getStringExtra("PhoneNo") ?: ""
        // Only the title is set; unlike the other screens, no back action is wired here.
        toolbar_sign_in.findViewById<TextView>(R.id.toolbar_title).text = "Sign up"

        imgProfile.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO_REQUEST_CODE)
        }
        btnSignIn.setOnClickListener {
            // The fields are checked first, so no dialog appears and no request goes out while the
            // name or e-mail is empty.
            if (checkFields()) {
                dialog = SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(this).build()
                dialog?.show()
                register()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && uri != null) {
            photo = AppUtils.profilePhotoPart(this, uri)
            Glide.with(this).load(uri).into(imgProfile)
        }
    }

    /**
     * Returns false at the first empty field and marks only that one, name before e-mail; the
     * referral code may stay empty.
     */
    private fun checkFields(): Boolean {
        if (TextUtils.isEmpty(edtName.text.toString())) {
            edtName.error = "Field can't be empty"
            return false
        }
        if (TextUtils.isEmpty(edtEmail.text.toString())) {
            edtEmail.error = "Field can't be empty"
            return false
        }
        return true
    }

    private fun register() {
        val name = edtName.text.toString()
        val email = edtEmail.text.toString()
        val referralCode = edtReferralCode.text.toString()
        val api = ApiClient.create("https://backend.example/api/v1/")
        val photoPart = photo
        // With a photo, every field becomes a text/plain part next to the photo part; without one,
        // the fields go in RegistartionRqParams with the photo sent as an empty string.
        val call = if (photoPart != null) {
            val text = "text/plain".toMediaType()
            api.getRegistationWithImage(
                name.toRequestBody(text), email.toRequestBody(text), phoneNo.toRequestBody(text),
                referralCode.toRequestBody(text), photoPart
            )
        } else {
            api.getRegistationWithoutImage(RegistartionRqParams(name, email, phoneNo, referralCode, ""))
        }
        call.enqueue(object : Callback<RegistationMainModel> {
            override fun onFailure(call: Call<RegistationMainModel>, t: Throwable) {
                dialog?.dismiss()
                Toast.makeText(this@SignInActivity, t.message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<RegistationMainModel>, response: Response<RegistationMainModel>) {
                dialog?.dismiss()
                // Success needs the HTTP and body codes to pass Constant.checkApiResponse and a
                // status of "true" in any case; otherwise the form stays with a toast showing msg
                // or the HTTP reason phrase.
                if (Constant.checkApiResponse(response.code(), response.body()?.code) &&
                    response.body()?.status.equals("true", ignoreCase = true)) {
                    // Stored as the login answer: its Result has the fields LoginMainModel reads.
                    sharedPref?.loginResult = Gson().toJson(response.body())
                    // The token and user id are stored apart from the login JSON; other screens
                    // read accesToken from SharedPref directly.
                    sharedPref?.accesToken = response.body()?.Result?.accessToken!!
                    sharedPref?.setUserid(response.body()?.Result?.user_id.toString())
                    startActivity(Intent(this@SignInActivity, DashBoardActivity::class.java))
                    // Finishing keeps this form out of the back stack behind the dashboard.
                    finish()
                } else {
                    Toast.makeText(this@SignInActivity, response.body()?.msg ?: response.message(), Toast.LENGTH_LONG).show()
                }
            }
        })
    }
}
