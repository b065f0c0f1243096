/*
 * Holds a notification list reply: a numeric code, a message and a list of Result records.
 */
package com.cyrimex.p2walletpubg.apis.model

data class NotificationMainModel(
    val code: Int,
    val message: String,
    val result: List<Result>
) {
    /**
     * Every field but id is a String, so times, ids and the readed value stay unparsed text.
     */
    data class Result(
        val created_at: String,
        val id: Int,
        val readed: String,
        val receiver_id: String,
        val sender_id: String,
        val text: String,
        val time: String,
        val title: String,
        val to_type: String,
        val tournament_id: String,
        val type: String,
        val updated_at: String
    )
}
