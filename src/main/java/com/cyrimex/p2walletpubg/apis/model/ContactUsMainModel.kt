/*
 * A flat reply: an integer code with status and message strings, and no result payload.
 */
package com.cyrimex.p2walletpubg.apis.model

data class ContactUsMainModel(
    val code: Int,
    val status: String,
    val msg: String
)
