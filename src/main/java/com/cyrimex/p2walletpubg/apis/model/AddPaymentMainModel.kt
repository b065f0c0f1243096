/*
 * Holds the addPayment reply: code, status, message and its Result.
 */
package com.cyrimex.p2walletpubg.apis.model

data class AddPaymentMainModel(
    val code: Int,
    val status: String,
    val msg: String,
    val Result: AddPaymentResult
)
