/*
 * Holds eleven non-null strings, amount included; every account field must be passed, whatever
 * payment_type says.
 */
package com.cyrimex.p2walletpubg.apis.params

class AddPaymentParameter(
    val user_id: String,
    val name: String,
    val mobile: String,
    val amount: String,
    val payment_type: String,
    val paytm_no: String,
    val bank_account_no: String,
    val bank_fullname: String,
    val ifsc_code: String,
    val paypal_id: String,
    val upi_no: String,
)
