/*
 * Loads the signed-in user from the login JSON kept in SharedPref, fills the form and shows the
 * current photo, then sends the edit in one of two request shapes. Picking an image fills photo
 * through onActivityResult. With photo set, updateProfile sends a multipart request; without it,
 * it sends a plain parameter object that carries currentPhoto. Both callbacks dismiss the loading
 * dialog that the update button showed. A successful answer overwrites the stored login JSON
 * before the screen finishes with RESULT_OK, so the caller can reload from it.
 */
package com.cyrimex.p2walletpubg

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.LoginMainModel
import com.cyrimex.p2walletpubg.apis.model.UpdateProfileMainModel
import com.cyrimex.p2walletpubg.apis.params.UpdateProfileParameter
import com.cyrimex.p2walletpubg.utils.AppUtils
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref

import dmax.dialog.SpotsDialog

import kotlinx.android.synthetic.main.activity_edit_profile.*

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Edits the name, e-mail and, optionally, the photo of the signed-in user. On success the stored
 * login data is replaced and the screen returns RESULT_OK.
 */
class EditProfileActivity : AppCompatActivity() {

    /**
     * Request code for the gallery pick; onActivityResult ignores results that come back with any
     * other code.
     */
    private val PICK_PHOTO_REQUEST_CODE = 202
    var loading: AlertDialog? = null
    var sharedPref: SharedPref? = null
    /**
     * The photo the user already has, or empty when the stored login has none; it is sent back
     * unchanged when no new photo was picked, so the server keeps it.
     */
    var currentPhoto = ""
    /**
     * Null until a photo is picked; once it is set, every later update on this screen goes out as
     * multipart.
     */
    var photo: MultipartBody.Part? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        sharedPref = SharedPref.getInstance(this)
        toolbar_edit_profile.findViewById<TextView>(R.id.toolbar_title).text = "Edit profile"
        toolbar_edit_profile.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_edit_profile.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }

        // The form starts from the login saved at sign-up or by an earlier edit, not from a fresh
        // server call.
        val login = Gson().fromJson(sharedPref?.loginResult, LoginMainModel::class.java)
        edtName.setText(login.Result.name)
        edtEmail.setText(login.Result.email)
        currentPhoto = login.Result.photo ?: ""
        Glide.with(this).load(currentPhoto).into(imgProfile)

        imgProfile.setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO_REQUEST_CODE)
        }
        // Name is checked before e-mail, so one tap marks at most one field, and nothing is sent
        // until both hold text.
        btnUpdate.setOnClickListener {
            if (TextUtils.isEmpty(edtName.text.toString())) {
                edtName.error = "Field can't be empty"
            } else if (TextUtils.isEmpty(edtEmail.text.toString())) {
                edtEmail.error = "Field can't be empty"
            } else {
                // A new dialog on each valid tap, kept in loading so that the callbacks in
                // updateProfile can dismiss it.
                loading = SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(this).build()
                loading?.show()
                updateProfile()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or a result without a data Uri, leaves the earlier photo, or none, in
        // place.
        if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == RESULT_OK && uri != null) {
            photo = AppUtils.profilePhotoPart(this, uri)
            Glide.with(this).load(uri).into(imgProfile)
        }
    }

    private fun updateProfile() {
        val name = edtName.text.toString()
        val email = edtEmail.text.toString()
        val token = sharedPref?.accesToken!!
        val api = ApiClient.create("https://backend.example/api/v1/")
        val photoPart = photo
        // With a picked photo, name and e-mail go as text/plain parts beside the photo part;
        // without one, they go in UpdateProfileParameter together with currentPhoto.
        val call = if (photoPart != null) {
            val text = "text/plain".toMediaType()
            api.updateProfile(token, name.toRequestBody(text), email.toRequestBody(text), photoPart)
        } else {
            api.updateProfileNullPic(token, UpdateProfileParameter(name, email, currentPhoto))
        }
        call.enqueue(object : Callback<UpdateProfileMainModel> {
            override fun onFailure(call: Call<UpdateProfileMainModel>, t: Throwable) {
                loading?.dismiss()
                Toast.makeText(this@EditProfileActivity, t.message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<UpdateProfileMainModel>, response: Response<UpdateProfileMainModel>) {
                loading?.dismiss()
                // Success needs the HTTP and body codes to pass Constant.checkApiResponse and a
                // status of "true" in any letter case; anything else keeps the screen open with a
                // toast.
                if (Constant.checkApiResponse(response.code(), response.body()?.code) &&
                    response.body()?.status.equals("true", ignoreCase = true)) {
                    // ProfileFragment reads this back as a LoginMainModel.
                    sharedPref?.loginResult = Gson().toJson(response.body())
                    // Only the login JSON is replaced here; the access token kept in SharedPref
                    // stays as it was.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // Shows the body's msg, or the HTTP reason phrase when there is no body or no
                    // msg.
                    Toast.makeText(this@EditProfileActivity, response.body()?.msg ?: response.message(), Toast.LENGTH_LONG).show()
                }
            }
        })
    }
}
