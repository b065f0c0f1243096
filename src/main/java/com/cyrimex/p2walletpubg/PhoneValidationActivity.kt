/*
 * Drives phone-number sign-in: on creation the activity caches a Firebase instance token if none
 * is stored, then starts the Account Kit phone login, first running any runtime permission
 * requests chained in front of it. The login result returns through onActivityResult, which
 * fetches the verified phone number, shows a loading dialog and posts the number to the backend
 * login call. A true status stores the login response, access token and user id in SharedPref,
 * registers the push token and opens DashBoardActivity; any other status opens SignInActivity with
 * the number. Permission requests map increasing request codes to pending continuations.
 */
package com.cyrimex.p2walletpubg

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.widget.Toast

import com.facebook.accountkit.Account
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.AccountKitCallback
import com.facebook.accountkit.AccountKitError
import com.facebook.accountkit.ui.AccountKitActivity
import com.facebook.accountkit.ui.AccountKitConfiguration
import com.facebook.accountkit.ui.LoginType
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.cyrimex.p2walletpubg.apis.ApiClient
import com.cyrimex.p2walletpubg.apis.model.LoginMainModel
import com.cyrimex.p2walletpubg.apis.model.PushDeviceTokenMainModel
import com.cyrimex.p2walletpubg.apis.params.LoginRqPerameters
import com.cyrimex.p2walletpubg.utils.Constant
import com.cyrimex.p2walletpubg.utils.SharedPref

import dmax.dialog.SpotsDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhoneValidationActivity : AppCompatActivity() {

    /**
     * Request code for the Account Kit screen; onActivityResult ignores results carrying any other
     * code.
     */
    private val FRAMEWORK_REQUEST_CODE = 1
    /**
     * Loading dialog shown while the login call runs; each branch of the checkLogin callback
     * dismisses it.
     */
    var dialog: AlertDialog? = null
    private var sharedPref: SharedPref? = null
    /**
     * Set from the Account Kit account before checkLogin runs; it is the login parameter and is
     * handed to SignInActivity when the backend status is not true.
     */
    var fullPhoneNum = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_validation)
        sharedPref = SharedPref.getInstance(this)
        // The token fetch is asynchronous and may still be pending when the login screen opens;
        // setUpFirebaseToken later sends whatever value is cached at that moment.
        checkFirebaseToken()
        onLogin(LoginType.PHONE)
        AccountKit.getCurrentAccessToken()
    }

    private fun checkFirebaseToken() {

        Log.d("fireToken", sharedPref?.firebaseToken)

        // Fetches only when the cached token is empty; the !! throws if sharedPref or the stored
        // token is null.
        if (sharedPref?.firebaseToken?.isEmpty()!!) {

            FirebaseInstanceId.getInstance().instanceId
                    .addOnCompleteListener(object : com.google.android.gms.tasks.OnCompleteListener<InstanceIdResult> {
                        override fun onComplete(task: Task<InstanceIdResult>) {
                            // On failure the listener only logs, so the cached token stays empty
                            // until a later run succeeds.
                            if (!task.isSuccessful) {
                                Log.w("TAG", "getInstanceId failed", task.exception)
                                return
                            }

                            val token = task.result?.token

                            Log.d("TAG", "Refreshed token2: $token")
                            // The !! throws if the successful result carries no token.
                            sharedPref?.setFirebaseTokenValue(token!!)

                        }
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != FRAMEWORK_REQUEST_CODE) {
            return
        }
        // A null result or a cancelled login closes the activity; an error only shows a toast and
        // leaves the activity open without relaunching the login screen.
        val loginResult = AccountKit.loginResultWithIntent(data)
        if (loginResult == null || loginResult.wasCancelled()) {
            finish()
        } else if (loginResult.error != null) {
            Toast.makeText(applicationContext, loginResult.error!!.errorType.message, Toast.LENGTH_LONG).show()
        } else {
            val accessToken = loginResult.accessToken
            if (accessToken != null) {
                // The access token only confirms success; the phone number comes from this second
                // asynchronous account lookup, and the backend call starts only after it succeeds.
                AccountKit.getCurrentAccount(object : AccountKitCallback<Account> {
                    override fun onSuccess(account: Account) {
                        fullPhoneNum = account.phoneNumber.toString()
                        Log.d("phoneNO", fullPhoneNum)
                        dialog = SpotsDialog.Builder().setTheme(R.style.LoadingCustom).setContext(this@PhoneValidationActivity).build()
                        dialog?.show()
                        checkLogin();
                    }

                    override fun onError(error: AccountKitError) {
                        Toast.makeText(applicationContext, error.errorType.message, Toast.LENGTH_LONG).show()
                    }
                })
            } else {
                Toast.makeText(applicationContext, "Unknown response type", Toast.LENGTH_LONG).show()
            }
        }
    }


    private fun onLogin(loginType: LoginType) {
        val intent = Intent(this, AccountKitActivity::class.java)
        // With the TOKEN response type the result carries an access token, which onActivityResult
        // checks for.
        val configurationBuilder = AccountKitConfiguration.AccountKitConfigurationBuilder(loginType, AccountKitActivity.ResponseType.TOKEN)
        configurationBuilder.setReadPhoneStateEnabled(true)
        configurationBuilder.setReceiveSMS(true)
        configurationBuilder.setDefaultCountryCode("91")

        val configuration = configurationBuilder.build()

        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration)

        // Starts as the action that opens the login screen; each check below wraps the previous
        // listener, so the last wrapper runs first. With both conditions true the order is
        // READ_PHONE_STATE, then READ_SMS, then the launch, and each step continues only if its
        // permission is granted.
        var completeListener: OnCompleteListener = object : OnCompleteListener {
            override fun onComplete() {
                startActivityForResult(intent, FRAMEWORK_REQUEST_CODE)
            }
        }
        when (loginType) {

            LoginType.PHONE -> {
                // canReadSmsWithoutPermission returns true only when Play services reports
                // SUCCESS, so the READ_SMS step is added only when it does not.
                if (configuration.isReadPhoneStateEnabled && !canReadSmsWithoutPermission()) {
                    val previous = completeListener
                    completeListener = object : OnCompleteListener {
                        @RequiresApi(23)
                        override fun onComplete() {
                            requestPermissions(
                                    Manifest.permission.READ_SMS,
                                    R.string.permissions_receive_sms_title,
                                    R.string.permissions_receive_sms_message,
                                    previous)
                        }
                    }
                }

                // Same Play services condition, wrapped outside the SMS step so the phone state
                // permission is asked for first.
                if (configuration.isReadPhoneStateEnabled && !isGooglePlayServicesAvailable()) {
                    val previous = completeListener
                    completeListener = object : OnCompleteListener{
                        override fun onComplete() {
                            requestPermissions(Manifest.permission.READ_PHONE_STATE,
                             R.string.permissions_read_phone_state_title,
                             R.string.permissions_read_phone_state_message, previous)
                        }
                    }

                }

            }
            else -> {
            }
        }
        // Runs the outermost listener; for login types other than PHONE this opens the login
        // screen directly.
        completeListener.onComplete()
    }

    /**
     * True only for ConnectionResult.SUCCESS; every other status code counts as unavailable.
     */
    private fun isGooglePlayServicesAvailable(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            return false
        }
        return true
    }

    private fun canReadSmsWithoutPermission(): Boolean{

        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            return false
        }
        return true
    }


    /**
     * Pending continuations keyed by permission request code; an entry is removed when its result
     * arrives or when the user declines the rationale dialog.
     */
    private val permissionsListeners = HashMap<Int, OnCompleteListener>()
    /**
     * Each request takes the current value and increments it, so requests in flight at once keep
     * separate listeners, e.g. 4000 then 4001.
     */
    private var nextPermissionsRequestCode = 4000

    private interface OnCompleteListener {
        fun onComplete()
    }

    /**
     * Requests the permission if needed and runs the listener once it is granted.
     */
    private fun requestPermissions(
            permission: String,
            rationaleTitleResourceId: Int,
            rationaleMessageResourceId: Int,
            listener: OnCompleteListener?) {
        // Below Android M permissions are granted at install time, so the continuation runs at
        // once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener?.onComplete()
            return
        }

        checkRequestPermissions(
                permission,
                rationaleTitleResourceId,
                rationaleMessageResourceId,
                listener)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun checkRequestPermissions(
            permission: String,
            rationaleTitleResourceId: Int,
            rationaleMessageResourceId: Int,
            listener: OnCompleteListener?) {
        // Already granted: continue immediately, without a dialog or a map entry.
        val permissionStatus = checkSelfPermission(permission)
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            listener?.onComplete()
            return
        }

        // The listener must be non-null from here on, since the !! on the put throws otherwise.
        val requestCode = nextPermissionsRequestCode
        nextPermissionsRequestCode++
        permissionsListeners.put(requestCode, listener!!)

        // Yes on the rationale dialog issues the system request under the same code; no drops the
        // listener, so the chain stops and the login screen never opens.
        if (shouldShowRequestPermissionRationale(permission)) {
            AlertDialog.Builder(this)
                    .setTitle(rationaleTitleResourceId)
                    .setMessage(rationaleMessageResourceId)
                    .setPositiveButton(android.R.string.yes,
                            DialogInterface.OnClickListener { dialog, which ->
                                requestPermissions(
                                        arrayOf(permission), requestCode)

                            })
                    .setNegativeButton(android.R.string.no,
                            DialogInterface.OnClickListener { dialog, which ->
                                // If you press no, cancel login.
                                permissionsListeners.remove(requestCode)
                            })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
        } else {
            requestPermissions(
                    arrayOf(permission), requestCode)
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The entry is removed whatever the outcome; the chain continues only when the first grant
        // result is granted, and a denial leaves the login screen unopened.
        val listener = permissionsListeners.remove(requestCode)
        if (listener != null &&
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onComplete()
        }
    }

    private fun checkLogin() {
        // Posts the verified phone number to the login endpoint; Retrofit delivers these callbacks
        // on the main thread, so the dialog and toasts can be touched directly.
        ApiClient.create("https://backend.example/api/v1/").getLogin(LoginRqPerameters(fullPhoneNum)).enqueue(object : Callback<LoginMainModel> {
            // A network or parse failure dismisses the dialog and shows the throwable's message,
            // leaving the activity open.
            override fun onFailure(call: Call<LoginMainModel>, t: Throwable) {

                if (dialog != null)
                    dialog?.dismiss()

                Toast.makeText(this@PhoneValidationActivity, t.message, Toast.LENGTH_LONG).show()
            }

            override fun onResponse(call: Call<LoginMainModel>, response: Response<LoginMainModel>) {

                // Constant.checkApiResponse combines the HTTP code with the code in the body; when
                // it is false the toast shows the body's msg, or the HTTP status message if the
                // body or msg is null.
                val valueCheck = Constant.checkApiResponse(response.code(), response.body()?.code)


                Log.d("valueCheck", valueCheck.toString())

                if (valueCheck) {
                    if (dialog != null)
                        dialog?.dismiss()
                    // Status is compared to "true" ignoring case; the !! throws if the body or its
                    // status is null.
                    if (response.body()?.status?.equals("true", ignoreCase = true)!!) {

                        sharedPref?.loginResult = Gson().toJson(response.body())
                        // The access token is stored before setUpFirebaseToken runs, because that
                        // method reads it back from SharedPref for the request; the !! throws if
                        // Result or its token is null.
                        sharedPref?.accesToken = response.body()?.Result?.accessToken!!
                        sharedPref?.setUserid(response.body()?.Result?.user_id.toString())

                        // The push registration is started but not awaited; the activity finishes
                        // right after, and neither callback acts on the outcome.
                        setUpFirebaseToken()

                        var intent = Intent(this@PhoneValidationActivity, DashBoardActivity::class.java)
                        startActivity(intent)
                        finish()

                    } else {
                        var intent = Intent(this@PhoneValidationActivity, SignInActivity::class.java)
                        intent.putExtra("PhoneNo", fullPhoneNum)
                        startActivity(intent)
                        finish()
                    }
                } else {

                    if (dialog != null)
                        dialog?.dismiss()

                    Toast.makeText(this@PhoneValidationActivity, response.body()?.msg ?: response.message(), Toast.LENGTH_LONG).show()

                }

            }
        })
    }


    @SuppressLint("HardwareIds")
    private fun setUpFirebaseToken() {

        val sharedPref = SharedPref.getInstance(this)

        val firebaseToken = sharedPref.firebaseToken
        Log.d("devicetoken", firebaseToken)
        // ANDROID_ID is sent as the device identifier together with the cached Firebase token, the
        // stored access token and the literal "A".
        var id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)
        ApiClient.create("https://backend.example/api/v1/")
                .setPushDeviceToken(SharedPref.getInstance(this).accesToken, firebaseToken, "A", id).enqueue(object : Callback<PushDeviceTokenMainModel> {
                    override fun onFailure(call: Call<PushDeviceTokenMainModel>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<PushDeviceTokenMainModel>, response: Response<PushDeviceTokenMainModel>) {
                    }
                })
    }


}
