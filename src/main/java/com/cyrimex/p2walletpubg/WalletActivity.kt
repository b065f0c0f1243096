/*
 * Runs a wallet screen that shows the stored earning and lets the user ask for it to be paid out
 * by one of three routes. On start it shows a loading dialog and asks the server for each route's
 * minimum earning, keeping the answer in companion fields that the button handlers read. Each
 * button compares the stored earning with its route's minimum. It then shows either a refusal
 * dialog or an entry dialog whose submit handler checks the input, saves it in fields and calls
 * addPaymentApi with a type code. That call sends the whole earning with every saved detail, and
 * on success it zeroes both the shown and the stored earning.
 */
package com.cyrimex.p2walletpubg

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.AddPaymentMainModel
import com.cyrimex.p2walletpubg.apis.model.LoginMainModel
import com.cyrimex.p2walletpubg.apis.model.ThresholdMainModel
import com.cyrimex.p2walletpubg.apis.params.AddPaymentParameter
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref

import dmax.dialog.SpotsDialog

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_wallet.*
import kotlinx.android.synthetic.main.bank_transfer_dialog.*
import kotlinx.android.synthetic.main.content_alert_dialog.*
import kotlinx.android.synthetic.main.paytm_transfer_dialog.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WalletActivity : AppCompatActivity() {
    /**
     * Holds the entry dialog from the latest wallet_btnPaytm or wallet_btnUpi press. Both paths
     * build a new Dialog from the same layout and overwrite this field.
     */
    var dialogPaytm: Dialog? = null
    var dialogBankAcc: Dialog? = null
    /**
     * The wallet_btnUpi refusal also uses this field, so it points to whichever refusal dialog was
     * built last.
     */
    var dialogPaytmThresHold: Dialog? = null
    var dialogBankThreshold: Dialog? = null
    /**
     * Shows the server's msg after a payout reply that passes the response check.
     */
    var resultDialog: Dialog? = null

    /**
     * One loading dialog is shared. onCreate shows it and either checkthreshold callback hides it.
     * Each submit handler shows it again before addPaymentApi, and that call's callbacks hide it.
     */
    var loading: AlertDialog? = null
    var sharedPref: SharedPref? = null
    /**
     * addPaymentApi sends all of these details together, whatever type is chosen. A field that the
     * current path doesn't fill keeps its earlier value, which stays empty until a submission in
     * this activity instance sets it.
     */
    private var paytm_no: String = ""
    private var bank_full_name: String = ""
    private var bank_acc_no: String = ""
    private var bank_ifsc_no: String = ""
    private var paypal_id: String = ""
    private var upiId: String = ""


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        // Built once here and reused for every request made from this screen.
        loading = SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(this).build()

        loading?.show()
        sharedPref = SharedPref.getInstance(this)
        // Shows the stored earning after the rupee sign. addPaymentApi replaces it with "₹ 0"
        // after a successful payout.
        wallet_txtAmount.text = "₹ " + sharedPref?.getUserTotalEarning()
        toolbar_wallet.findViewById<TextView>(R.id.toolbar_title).text = "Wallet"
        toolbar_wallet.findViewById<AppCompatImageView>(R.id.toolbar_action_back).visibility = View.VISIBLE
        toolbar_wallet.findViewById<AppCompatImageView>(R.id.toolbar_action_back).setOnClickListener {
            onBackPressed()
        }
        // The threshold request runs asynchronously, so the buttons wired next can be pressed
        // before the thresholds arrive.
        checkthreshold()
        clickListener()
    }

    @SuppressLint("SetTextI18n")
    private fun clickListener() {
        wallet_btnPaytm.setOnClickListener {
            // The earning is converted with toInt() and forced with !!, so a missing value throws.
            // For example, an earning of 150 with paytmThreshold 200 gives the refusal dialog
            // showing ₹200, while 200 opens the entry dialog because equality passes.
            sharedPref?.getUserTotalEarning()?.toInt()!!.let { earning ->
                if (earning < paytmThreshold) {
                    dialogPaytmThresHold = Dialog(this@WalletActivity)
                    dialogPaytmThresHold?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialogPaytmThresHold?.setContentView(R.layout.content_alert_dialog)
                    // Copying the window's current attributes and overriding only width and height
                    // makes the dialog span the screen width and keeps its other settings. The
                    // attributes are applied after show().
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(dialogPaytmThresHold?.window?.attributes)
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    dialogPaytmThresHold?.globledialogtext?.text =
                        "No Enough Money To Paytm Transfer. Payment Threshold : ₹" + paytmThreshold.toString()
                    dialogPaytmThresHold?.globletitle?.text = "Paytm Transfer"
                    dialogPaytmThresHold?.okButton?.setOnClickListener {
                        dialogPaytmThresHold?.dismiss()
                    }
                    dialogPaytmThresHold?.show()
                    dialogPaytmThresHold?.window?.attributes = lp
                } else {
                    dialogPaytm = Dialog(this@WalletActivity)
                    dialogPaytm?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialogPaytm?.setContentView(R.layout.paytm_transfer_dialog)
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(dialogPaytm?.window?.attributes)
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    dialogPaytm?.txtTitle?.text = "Paytm Transfer"
                    dialogPaytm?.btnSubmitPaytmDia?.setOnClickListener {
                        // An empty entry gets an error on its field and the dialog stays open. A
                        // filled entry then goes on to validatePhoneNumber.
                        if (TextUtils.isEmpty(
                                dialogPaytm?.edtPaytmNumber?.text.toString()
                            )
                        ) {
                            dialogPaytm?.edtPaytmNumber?.error = "Field Can't be empty."
                            return@setOnClickListener
                        }

                        if (!validatePhoneNumber()) {
                            return@setOnClickListener
                        }

                        // Saved in a field rather than passed on, because addPaymentApi reads
                        // every payout detail from fields.
                        paytm_no =
                            dialogPaytm?.edtPaytmNumber?.text.toString()
                        dialogPaytm?.dismiss()
                        loading?.show()
                        // The server receives type "0" for this route, "1" for the bank route and
                        // "2" for the UPI route.
                        addPaymentApi("0")
                    }
                    dialogPaytm?.show()
                    dialogPaytm?.window?.attributes = lp
                }
            }
        }

        // Same integer earning check as above, this time against bankThreshold.
        wallet_btnBank.setOnClickListener {
            sharedPref?.getUserTotalEarning()?.toInt()!!.let {
                if (it < bankThreshold) {
                    dialogBankThreshold = Dialog(this@WalletActivity)
                    dialogBankThreshold?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialogBankThreshold?.setContentView(R.layout.content_alert_dialog)
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(dialogBankThreshold?.window?.attributes)
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    dialogBankThreshold?.globledialogtext?.text =
                        "No Enough Money To Bank Transfer. Payment Threshold : ₹" + bankThreshold.toString()
                    dialogBankThreshold?.globletitle?.text = "Bank Transfer"
                    dialogBankThreshold?.okButton?.setOnClickListener {
                        dialogBankThreshold?.dismiss()
                    }
                    dialogBankThreshold?.show()
                    dialogBankThreshold?.window?.attributes = lp
                } else {
                    dialogBankAcc = Dialog(this@WalletActivity)
                    dialogBankAcc?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialogBankAcc?.setContentView(R.layout.bank_transfer_dialog)
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(dialogBankAcc?.window?.attributes)
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    // Unlike the other dialogs, this one gets its layout attributes before show().
                    dialogBankAcc?.window?.attributes = lp
                    dialogBankAcc?.show()

                    dialogBankAcc?.btnSubmitBankAcc?.setOnClickListener {
                        // The three fields are checked in order, and the first empty one gets the
                        // error and the focus, so each press shows only one error.
                        if (TextUtils.isEmpty(
                                dialogBankAcc?.edtFullName?.text.toString()
                            )
                        ) {
                            dialogBankAcc?.edtFullName?.error = "Field Can't be empty."
                            dialogBankAcc?.edtFullName?.requestFocus()
                            return@setOnClickListener
                        }
                        if (TextUtils.isEmpty(
                                dialogBankAcc?.edtBankAccount?.text.toString()
                            )
                        ) {
                            dialogBankAcc?.edtBankAccount?.error = "Field Can't be empty."
                            dialogBankAcc?.edtBankAccount?.requestFocus()
                            return@setOnClickListener
                        }
                        if (TextUtils.isEmpty(
                                dialogBankAcc?.edtBankIfcs?.text.toString()
                            )
                        ) {
                            dialogBankAcc?.edtBankIfcs?.error = "Field Can't be empty."
                            dialogBankAcc?.edtBankIfcs?.requestFocus()
                            return@setOnClickListener
                        }

                        // All three values are saved only once every field is non-empty.
                        bank_full_name =
                            dialogBankAcc?.edtFullName?.text.toString()
                        bank_acc_no =
                            dialogBankAcc?.edtBankAccount?.text.toString()
                        bank_ifsc_no =
                            dialogBankAcc?.edtBankIfcs?.text.toString()
                        dialogBankAcc?.dismiss()
                        loading?.show()
                        addPaymentApi("1")
                    }
                }
            }
        }

        wallet_btnUpi.setOnClickListener {
            // Same check against upiThreshold. The refusal reuses dialogPaytmThresHold, and the
            // entry reuses dialogPaytm with its layout.
            sharedPref?.getUserTotalEarning()?.toInt()!!.let {
                if (it < upiThreshold) {
                    dialogPaytmThresHold = Dialog(this@WalletActivity)
                    dialogPaytmThresHold?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialogPaytmThresHold?.setContentView(R.layout.content_alert_dialog)
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(dialogPaytmThresHold?.window?.attributes)
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    dialogPaytmThresHold?.globledialogtext?.text =
                        "No Enough Money To UPI Transfer. Payment Threshold : ₹" + upiThreshold.toString()
                    dialogPaytmThresHold?.globletitle?.text = "UPI Transfer"
                    dialogPaytmThresHold?.okButton?.setOnClickListener {
                        dialogPaytmThresHold?.dismiss()
                    }
                    dialogPaytmThresHold?.show()
                    dialogPaytmThresHold?.window?.attributes = lp
                } else {
                    dialogPaytm = Dialog(this@WalletActivity)
                    dialogPaytm?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialogPaytm?.setContentView(R.layout.paytm_transfer_dialog)
                    val lp = WindowManager.LayoutParams()
                    lp.copyFrom(dialogPaytm?.window?.attributes)
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                    // The shared layout switches to its UPI part by hiding cardPaytm and showing
                    // cardUPI, so the submit handler below reads edtUpiNumber instead of
                    // edtPaytmNumber.
                    dialogPaytm?.cardPaytm?.visibility = View.GONE
                    dialogPaytm?.cardUPI?.visibility = View.VISIBLE
                    dialogPaytm?.txtHint?.text = "Enter Your UPI Number"
                    dialogPaytm?.btnSubmitPaytmDia?.setOnClickListener {
                        // Only emptiness is checked here. No format check applies to the UPI
                        // entry.
                        if (TextUtils.isEmpty(
                                dialogPaytm?.edtUpiNumber?.text.toString()
                            )
                        ) {
                            dialogPaytm?.edtUpiNumber?.error = "Field Can't be empty."
                            return@setOnClickListener
                        }

                        upiId =
                            dialogPaytm?.edtUpiNumber?.text.toString()
                        dialogPaytm?.dismiss()
                        loading?.show()
                        addPaymentApi("2")
                    }
                    dialogPaytm?.show()
                    dialogPaytm?.window?.attributes = lp
                }
            }
        }

    }

    /**
     * Sends one payout request of the given type and shows the outcome in a dialog. The request
     * carries the user's id, name and phone, the whole stored earning and every saved payout
     * detail.
     */
    fun addPaymentApi(paymentType: String) {
        val apiInterface = ApiClient.create("https://payout.example/api/v1/")
        val gson = Gson()
        // Name and phone come from the login response stored as JSON in SharedPref, which Gson
        // parses again on each call.
        val obj = gson.fromJson(sharedPref?.loginResult, LoginMainModel::class.java)
        // The access token, user id and earning are forced with !!, so if any of them is missing
        // the call throws before the request is queued.
        apiInterface.addPayment(
            sharedPref?.accesToken!!, AddPaymentParameter(
                sharedPref?.userId!!, obj.Result.name, obj.Result.phone,
                sharedPref?.getUserTotalEarning()!!, paymentType, paytm_no, bank_acc_no,
                bank_full_name, bank_ifsc_no, paypal_id, upiId
            )
        )
            .enqueue(object : Callback<AddPaymentMainModel> {
                // A network failure hides the loading dialog and shows why. The balance and the
                // stored earning stay unchanged.
                override fun onFailure(call: Call<AddPaymentMainModel>, t: Throwable) {
                    loading?.dismiss()
                    Toast.makeText(this@WalletActivity, t.message, Toast.LENGTH_LONG).show()
                }

                override fun onResponse(
                    call: Call<AddPaymentMainModel>,
                    response: Response<AddPaymentMainModel>
                ) {
                    // The loading dialog is hidden before any check, so it never stays up after a
                    // reply.
                    loading?.dismiss()
                    // A response without a parsable body counts as refused.
                    if (Constant.checkApiResponse(response.code(), response.body()?.code)) {
                        // Status is compared without regard to case, so "TRUE" also counts as
                        // success. A missing status makes the !! throw.
                        if (response.body()?.status?.equals("true", true)!!) {
                            // The label and the stored earning are zeroed as soon as the
                            // request succeeds.
                            wallet_txtAmount?.text = "₹ 0"
                            sharedPref?.setTotalEarning("0")
                            resultDialog = Dialog(this@WalletActivity)
                            resultDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            resultDialog?.setContentView(R.layout.content_alert_dialog)
                            val lp = WindowManager.LayoutParams()
                            lp.copyFrom(resultDialog?.window?.attributes)
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                            // No title is set, so the layout's own title text shows.
                            resultDialog?.globledialogtext?.text = response.body()?.msg
                            resultDialog?.okButton?.setOnClickListener {
                                resultDialog?.dismiss()
                            }
                            resultDialog?.show()
                            resultDialog?.window?.attributes = lp
                        } else {
                            // When the server refuses, its msg appears in the same dialog layout
                            // and the earning is left untouched.
                            resultDialog = Dialog(this@WalletActivity)
                            resultDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            resultDialog?.setContentView(R.layout.content_alert_dialog)
                            val lp = WindowManager.LayoutParams()
                            lp.copyFrom(resultDialog?.window?.attributes)
                            lp.width = WindowManager.LayoutParams.MATCH_PARENT
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
                            resultDialog?.globledialogtext?.text = response.body()?.msg
                            resultDialog?.okButton?.setOnClickListener {
                                resultDialog?.dismiss()
                            }
                            resultDialog?.show()
                            resultDialog?.window?.attributes = lp
                        }
                    }
                }
            })
    }

    /**
     * Fetches the three route minimums with the user's access token and stores them in the
     * companion fields. On any failure it only shows a toast, and the earlier values stay.
     */
    private fun checkthreshold() {
        val apiInterface = ApiClient.create("https://payout.example/api/v1/")
        apiInterface.checkthreshold(
            sharedPref?.accesToken!!
        )
            .enqueue(object : Callback<ThresholdMainModel> {
                override fun onFailure(call: Call<ThresholdMainModel>, t: Throwable) {
                    loading?.dismiss()
                    Toast.makeText(this@WalletActivity, t.message, Toast.LENGTH_LONG).show()
                }

                override fun onResponse(
                    call: Call<ThresholdMainModel>,
                    response: Response<ThresholdMainModel>
                ) {
                    // Hides the loading dialog that onCreate showed, which waits on this reply.
                    loading?.dismiss()
                    if (Constant.checkApiResponse(response.code(), response.body()?.code)) {
                        if (response.body()?.status?.equals("true", true)!!) {
                            // The fields are set in order (bank, paytm, upi), each converted with
                            // toInt(). A missing value makes the !! throw, which leaves any field
                            // set before it updated.
                            bankThreshold = response.body()?.Result?.bank!!.toInt()
                            paytmThreshold = response.body()?.Result?.paytm!!.toInt()
                            upiThreshold = response.body()?.Result?.upi!!.toInt()
                        } else {
                            Toast.makeText(
                                this@WalletActivity, response.body()?.msg,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        // A response that fails the check shows the body's msg, which is null when
                        // there is no body.
                        Toast.makeText(
                            this@WalletActivity, response.body()?.msg,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })
    }

    /**
     * These thresholds live in the companion object, so every instance shares them and they
     * outlast this activity. Each starts at 0, and a new screen keeps the last fetched values
     * until its own request answers. At 0, any earning of 0 or more passes the button checks.
     */
    companion object {
        var bankThreshold = 0
        var paytmThreshold = 0
        var upiThreshold = 0
    }

    /**
     * Accepts exactly ten digits whose first digit is 6 to 9. "9876543210" passes, while
     * "5876543210" and "98765" fail, which sets the error on the field and returns false.
     */
    fun validatePhoneNumber(): Boolean {
        val number: String = dialogPaytm?.edtPaytmNumber?.text.toString()
        if (!Pattern.matches("^([6-9])([0-9]{9})$", number)) {
            dialogPaytm?.edtPaytmNumber?.error = "ENTER VALID PHONE NUMBER"
            return false
        }
        return true
    }

}
