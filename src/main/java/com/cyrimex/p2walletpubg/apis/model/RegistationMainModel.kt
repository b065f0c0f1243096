/*
 * Holds code, msg, status and a Result of type RegistationResult.
 */
package com.cyrimex.p2walletpubg.apis.model

data class RegistationMainModel(
    val Result: RegistationResult,
    val code: Int,
    val msg: String,
    val status: String
)
