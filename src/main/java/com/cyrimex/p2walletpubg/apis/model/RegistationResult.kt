/*
 * Holds a user's account fields as one immutable value; most point counts are Strings, while
 * remaining_points and user_id are Ints.
 */
package com.cyrimex.p2walletpubg.apis.model

data class RegistationResult(
    val accessToken: String,
    val email: String,
    val name: String,
    val phone: String,
    val photo: String,
    val photo_thumb: String,
    val points: String,
    val reference_code: String,
    val referral_points: String,
    val remaining_points: Int,
    val task_points: String,
    val user_id: Int
)
