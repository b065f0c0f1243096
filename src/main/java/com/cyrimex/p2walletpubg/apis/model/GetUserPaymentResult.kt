/*
 * Immutable record of one user payment; only payment_id is numeric, so the amount and timestamps
 * are strings that callers must parse before doing arithmetic or comparing them.
 */
package com.cyrimex.p2walletpubg.apis.model

data class GetUserPaymentResult(
    val payment_id: Int,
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
    val status: String,
    val created_at: String,
    val updated_at: String
)
