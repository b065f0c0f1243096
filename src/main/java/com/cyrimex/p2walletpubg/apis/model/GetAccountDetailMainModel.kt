/*
 * Wraps one GetAccountDetailResult under the capitalised property Result, beside the code, status
 * and message.
 */
package com.cyrimex.p2walletpubg.apis.model

data class GetAccountDetailMainModel(
    val code: Int,
    val status: String,
    val msg: String,
    val Result: GetAccountDetailResult
)
