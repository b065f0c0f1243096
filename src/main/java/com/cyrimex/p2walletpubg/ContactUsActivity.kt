/*
 * Collects a phone number, a description and an issue from the user and posts them, with the
 * stored access token and user id, as a contact request. The submit button checks the fields in
 * order, then disables itself, shows a loading spinner and enqueues the request; both callbacks
 * dismiss the spinner. On success a dialog shows the server's message, and its OK button leaves
 * the screen. Any other outcome re-enables the button and shows a toast, so the user can retry.
 * The spinner and the success dialog are kept in fields so the asynchronous callbacks can reach
 * them.
 */
package com.cyrimex.p2walletpubg

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.ContactUsMainModel
import com.cyrimex.p2walletpubg.apis.params.AddContactUsParametr
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref
import dmax.dialog.SpotsDialog
import kotlinx.android.synthetic.main.activity_contact_us.*
import retrofit2.Call
import retrofit2.Response
import java.util.regex.Pattern

class ContactUsActivity : AppCompatActivity() {
    /**
     * Loaded in onCreate; it supplies the token and user id that submitIssue sends.
     */
    var sharedPref: SharedPref? = null
    /**
     * Loading spinner, shown from submit until either callback dismisses it.
     */
    var dialog: AlertDialog? = null
    var succesDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        sharedPref = SharedPref.getInstance(this)
        toolbar_contactUs.findViewById<TextView>(R.id.toolbar_title).setVisibility(View.VISIBLE);
        toolbar_contactUs.findViewById<TextView>(R.id.toolbar_title).text = "Contact Us"
        toolbar_contactUs.findViewById<AppCompatImageView>(R.id.toolbar_action_back)
            .setVisibility(View.VISIBLE);
        // The toolbar's back arrow behaves like the system back button.
        toolbar_contactUs.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        clickListeners()
    }
    private fun clickListeners() {
        // Checks run in order and stop at the first failure, so only one field shows an error at a
        // time: empty phone, malformed phone, empty description, then empty issue.
        btnSubmit.setOnClickListener {
            if (TextUtils.isEmpty(edtPhoneNumber.text)) {
                edtPhoneNumber.error = "Field can't empty!"
                return@setOnClickListener
            } else if (!validatePhoneNumber()) {
                return@setOnClickListener
            } else if (TextUtils.isEmpty(edtDescriptions.text)) {
                edtDescriptions.error = "Field can't empty!"
                return@setOnClickListener

            } else if (TextUtils.isEmpty(edtIssue.text)) {
                edtIssue.error = "Field can't empty!"
                return@setOnClickListener

            } else {
                // Disabled so repeated taps cannot send duplicates while the request is pending;
                // only the failure paths enable it again, since success leaves the screen.
                btnSubmit.isEnabled = false
                dialog = SpotsDialog.Builder().setContext(this)
                    .setTheme(R.style.LoadingCustom)
                    .build()
                dialog?.show()

                submitIssue()
            }
        }
    }

    private fun submitIssue() {
        // A new client is built with this base URL for every submission.
        val apiClient = ApiClient.create("https://backend.example/paisago/api/v1/")

        // Field values are read when the call is built, so edits made while it is pending are not
        // sent.
        val call = apiClient.addContactUs(
            sharedPref?.accesToken!!,
            AddContactUsParametr(
                "${sharedPref?.userId}",
                "${edtPhoneNumber.text}",
                "${edtDescriptions.text}",
                "${edtIssue.text}"
            )
        )
        call.enqueue(object : retrofit2.Callback<ContactUsMainModel> {
            override fun onFailure(call: Call<ContactUsMainModel>, t: Throwable) {
                // A network failure hides the spinner and shows why; the issue can be sent again.
                dialog?.dismiss()
                btnSubmit.isEnabled = true
                Toast.makeText(this@ContactUsActivity, t.message, Toast.LENGTH_LONG).show()

            }

            override fun onResponse(
                call: Call<ContactUsMainModel>,
                response: Response<ContactUsMainModel>
            ) {
                dialog?.dismiss()
                val statusCode = response.code()
                // Both the HTTP status and the code inside the body are checked; without a parsed
                // body the request counts as refused.
                if (Constant.checkApiResponse(
                        statusCode,
                        response.body()?.code
                    )
                ){
                    // The status string is compared ignoring case, so "True" or "TRUE" also counts
                    // as success.
                    if (response.body()?.status?.equals("true",true)!!){
                        succesDialog = Dialog(this@ContactUsActivity)
                        succesDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        succesDialog?.setContentView(R.layout.content_contact_us_dialog)
                        // Copies the dialog window's current attributes so that only the width and
                        // height change, stretching the dialog to the full screen width.
                        val lp = WindowManager.LayoutParams()
                        lp.copyFrom(succesDialog?.window?.attributes)
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

                        succesDialog?.findViewById<TextView>(R.id.contactdialogText)?.text =
                            response.body()?.msg


                        succesDialog?.findViewById<Button>(R.id.okButton)?.setOnClickListener {
                            succesDialog?.dismiss()
                            // Going back after closing the dialog returns the user to the previous
                            // screen.
                            onBackPressed()
                        }
                        succesDialog?.show()
                        // The stretched width and height are applied to the window after show().
                        succesDialog?.window?.attributes = lp
                    }
                    else{
                        // The server answered but reported a failure, so the user may edit the
                        // fields and send again.
                        btnSubmit.isEnabled = true
                        Toast.makeText(
                            this@ContactUsActivity,
                            response.body()?.msg,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                else{
                    // In both non-success cases the server's msg (without a body, the HTTP status text) is
                    // shown as the toast text.
                    btnSubmit.isEnabled = true
                    Toast.makeText(
                        this@ContactUsActivity,
                        response.body()?.msg ?: response.message(),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

        })
    }
    /**
     * Accepts exactly ten digits whose first digit is 6 to 9: "9876543210" passes, while
     * "5876543210" or "+919876543210" fail and set an error on the field.
     */
    private fun validatePhoneNumber(): Boolean {
        val PHONE_PATTERN = "^([6-9])([0-9]{9})$"
        val matches = Pattern.matches(PHONE_PATTERN, edtPhoneNumber.getText().toString())
        if (!matches) {
            edtPhoneNumber.error = "ENTER VALID PHONE NUMBER"
            return false
        }
        return true
    }


}
