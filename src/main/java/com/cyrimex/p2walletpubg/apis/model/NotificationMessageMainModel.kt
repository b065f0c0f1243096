/*
 * Pairs a numeric code with a nested Result that holds only a message string.
 */
package com.cyrimex.p2walletpubg.apis.model

data class NotificationMessageMainModel(
    val code: Int,
    val result: Result
) {
    data class Result(
        val message: String
    )
}
