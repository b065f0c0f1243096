/*
 * Same code, status and message envelope as the account detail model, but here Result is a list.
 */
package com.cyrimex.p2walletpubg.apis.model

data class GetUserPaymentListMainModel(
    val code: Int,
    val status: String,
    val msg: String,
    val Result: List<GetUserPaymentResult>
)
