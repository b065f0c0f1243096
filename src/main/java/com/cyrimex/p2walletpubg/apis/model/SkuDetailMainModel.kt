/*
 * Pairs an integer code with a message string as one immutable value.
 */
package com.cyrimex.p2walletpubg.apis.model

data class SkuDetailMainModel(
    val code: Int,
    val message: String,
)
