/*
 * Holds a status code, message, status text and a list of user records.
 */
package com.cyrimex.p2walletpubg.apis.model

data class LevelUsersMainModel(
    val Result: List<ResultQ>,
    val code: Int,
    val msg: String,
    val status: String
) {
    /**
     * Every field of a user record, including user_id, is a String.
     */
    data class ResultQ(
        val email: String,
        val name: String,
        val phone: String,
        val photo: String,
        val photo_thumb: String,
        val reference_code: String,
        val user_id: String
    )
}
