/*
 * Stand-in for Facebook's Account Kit SDK (see AccountKit.kt): asks for the phone number, the
 * country code taken from the configuration, and signs that number in. Back cancels.
 */
package com.facebook.accountkit.ui

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.accountkit.AccountKit
import com.facebook.accountkit.PhoneNumber

class AccountKitActivity : Activity() {

    /**
     * Only TOKEN exists here; Account Kit also offers AUTHORIZATION_CODE.
     */
    enum class ResponseType { TOKEN }

    lateinit var countryCodeView: EditText
    lateinit var phoneNumberView: EditText
    lateinit var nextButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val configuration = intent.getParcelableExtra<AccountKitConfiguration>(ACCOUNT_KIT_ACTIVITY_CONFIGURATION)
        val padding = (16 * resources.displayMetrics.density).toInt()
        countryCodeView = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            setText(configuration?.defaultCountryCode)
        }
        phoneNumberView = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            hint = "Phone number"
        }
        nextButton = Button(this).apply { text = "Next" }
        val row = LinearLayout(this)
        row.addView(TextView(this).apply { text = "+" })
        row.addView(countryCodeView)
        row.addView(phoneNumberView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@AccountKitActivity).apply { text = "Enter your phone number" })
            addView(row)
            addView(nextButton)
        })
        nextButton.setOnClickListener {
            val countryCode = countryCodeView.text.toString().trim()
            val number = phoneNumberView.text.toString().trim()
            // Only emptiness is checked, so any non-empty text signs in as that number. Account
            // Kit checked the number before going on.
            if (countryCode.isEmpty() || number.isEmpty()) {
                phoneNumberView.error = "Enter your phone number"
            } else {
                AccountKit.logIn(this, PhoneNumber(countryCode, number))
                finish()
            }
        }
    }

    companion object {
        const val ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.configuration"
    }
}
