/*
 * Holds code, msg and status, and its Result field is a Resultw, which declares no fields.
 */
package com.cyrimex.p2walletpubg.apis.model

data class PushDeviceTokenMainModel(
    val Result: Resultw,
    val code: Int,
    val msg: String,
    val status: String
) {
    class Resultw
}
