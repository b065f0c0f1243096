/*
 * Keeps id, bank, paytm, upi and created_at all as Strings, without parsing them.
 */
package com.cyrimex.p2walletpubg.apis.model

data class ThresholdResult(
    val id: String,
    val bank: String,
    val paytm: String,
    val upi: String,
    val created_at: String
)
