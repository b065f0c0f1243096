/*
 * Shows a confirmation dialog that logs the user out through the server API. The OK button shows a
 * loading spinner and sends the logout request with the stored access token and the device's
 * Android ID. On success it clears shared preferences, opens PhoneValidationActivity and closes
 * the app's current activities. On failure it shows a toast. The cancel button only dismisses the
 * dialog. onCreate must run before onCreateDialog, because the dialog and its callbacks use the
 * activity and SharedPref instance captured there.
 */
package com.cyrimex.p2walletpubg.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import com.cyrimex.p2walletpubg.PhoneValidationActivity
import com.cyrimex.p2walletpubg.R
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.LogoutMainModel
import com.cyrimex.p2walletpubg.apis.params.LogoutRqParameter
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref
import dmax.dialog.SpotsDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogoutDialog : DialogFragment() {
    var mActivity: FragmentActivity? = null
    var loadingdialog: AlertDialog?=null
    var sharedPref: SharedPref?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedPref = SharedPref.getInstance(activity)
        mActivity = activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Builds on mActivity, which onCreate sets. DialogFragment calls onCreate before
        // onCreateDialog, so the activity is already set here.
        val dialog = Dialog(mActivity)

        // The spinner is only built here. The OK click shows it, and both network callbacks
        // dismiss it.
        loadingdialog=SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(activity).build()


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.content_logout_dialog)

        val params = WindowManager.LayoutParams()
        // Copies the window's current attributes so that only the width and height below change
        // and the rest of the window setup is kept.
        params.copyFrom(dialog.window!!.attributes)

        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        val back = ColorDrawable(Color.TRANSPARENT)
        // A 40-pixel transparent inset on every side leaves a margin around the dialog, even
        // though its width is MATCH_PARENT.
        val inset = InsetDrawable(back, 40)
        dialog.getWindow().setBackgroundDrawable(inset)
        dialog.getWindow().setAttributes(params)

        dialog.findViewById<Button>(R.id.logout_okButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {


                loadingdialog?.show()

                // The Android ID goes into the logout parameters so the server can tell which
                // device is logging out.
                val androidId = Settings.Secure.getString(
                        activity?.getContentResolver(),
                        Settings.Secure.ANDROID_ID
                )

                val api = ApiClient.create("https://api-server.example/app/api/v1/")
                // enqueue runs the request asynchronously, and the callbacks come back on the main
                // thread, so the toasts and activity calls inside them run on the UI thread.
                api.logout(sharedPref?.accesToken!!, LogoutRqParameter("","A",androidId) ).enqueue(object :
                        Callback<LogoutMainModel> {
                    override fun onFailure(call: Call<LogoutMainModel>, t: Throwable) {

                        loadingdialog?.dismiss()

                    }

                    override fun onResponse(
                            call: Call<LogoutMainModel>,
                            response: Response<LogoutMainModel>
                    ) {

                        loadingdialog?.dismiss()

                        // The HTTP status and the body's own code are both passed to the shared
                        // check. When it fails, the toast shows the body message, or the HTTP
                        // message if there is no body.
                        if (Constant.checkApiResponse(response.code(), response.body()?.code)) {

                            // The comparison ignores case, so "True" and "TRUE" also count as
                            // success.
                            if (response.body()?.status?.equals("true",true)!!) {
                                Toast.makeText(
                                    mActivity,
                                    response.body()?.msg,
                                    Toast.LENGTH_SHORT
                                ).show()

                                    val loginIntent = Intent(mActivity, PhoneValidationActivity::class.java)

                                    // Clears the stored session, including the token, before
                                    // PhoneValidationActivity starts, so the login flow never sees
                                    // the old credentials.
                                    sharedPref?.clearAll()

                                    mActivity?.startActivity(loginIntent)
                                    // finishAffinity closes every activity in this task, so Back
                                    // cannot return to logged-in screens.
                                    mActivity?.finishAffinity()


                            }
                            else
                            {
                                Toast.makeText(mActivity, response.body()?.msg, Toast.LENGTH_SHORT)
                                    .show()

                            }

                } else {
                    Toast.makeText(mActivity, response.body()?.msg ?: response.message(), Toast.LENGTH_SHORT).show()
                }



                    }


                })


            }
        })

        dialog.findViewById<Button>(R.id.cancleButton).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()

            }
        })

        return dialog
    }
}
