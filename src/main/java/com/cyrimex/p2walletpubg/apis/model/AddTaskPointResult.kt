/*
 * Holds a user's profile, access token, referral code and point totals; among the point fields
 * only remaining_points is an Int, the rest are strings.
 */
package com.cyrimex.p2walletpubg.apis.model

data class AddTaskPointResult(
    val user_id: Int,
    val name: String,
    val accessToken: String,
    val email: String,
    val phone: String,
    val photo: String,
    val photo_thumb: String,
    val reference_code: String,
    val referral_points: String,
    val task_points: String,
    val points: String,
    val remaining_points: Int
)
