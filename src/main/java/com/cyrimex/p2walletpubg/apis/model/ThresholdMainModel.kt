/*
 * Bundles code, status and msg with a single nested ThresholdResult held in Result.
 */
package com.cyrimex.p2walletpubg.apis.model

data class ThresholdMainModel(
    val code: Int,
    val status: String,
    val msg: String,
    val Result: ThresholdResult
)
