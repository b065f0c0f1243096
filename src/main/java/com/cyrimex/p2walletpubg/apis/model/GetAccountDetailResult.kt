/*
 * Mixes types: points, referral points and task points are strings, while remaining points and
 * amount are integers.
 */
package com.cyrimex.p2walletpubg.apis.model

data class GetAccountDetailResult(
    val points: String,
    val remaining_points: Int,
    val amount: Int,
    val current_level: String,
    val referral_points: String,
    val task_points: String
)
