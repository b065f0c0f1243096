/*
 * Holds a logout reply: code, status and message, without a result.
 */
package com.cyrimex.p2walletpubg.apis.model

data class LogoutMainModel(
    val code: Int,
    val status: String,
    val msg: String
)
