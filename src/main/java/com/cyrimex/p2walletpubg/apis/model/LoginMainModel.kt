/*
 * Holds a login reply: code, status, message and one LoginResult.
 */
package com.cyrimex.p2walletpubg.apis.model

data class LoginMainModel(
    val code: Int,
    val status: String,
    val msg: String,
    val Result: LoginResult
)
