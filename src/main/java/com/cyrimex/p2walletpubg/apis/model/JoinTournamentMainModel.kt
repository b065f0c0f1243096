/*
 * Holds a tournament join response as nested immutable data classes: a code and message wrap one
 * Result with the tournament's details and its User list, each User carrying a Pivot that links
 * user and tournament ids.
 */
package com.cyrimex.p2walletpubg.apis.model

data class JoinTournamentMainModel(
    val code: Int,
    val message: String,
    val result: Result
) {
    /**
     * Counts and money values such as entry_charge, total_members and users_count are Strings, so
     * arithmetic or numeric comparison must parse them first.
     */
    data class Result(
        val created_at: String,
        val description: String,
        val end_time: String,
        val entry_charge: String,
        val id: Int,
        val image: String,
        val name: String,
        val password: String,
        val room_id: String,
        val type: String,
        val version: String,
        val map: String,
        val start_time: String,
        val status: String,
        val total_members: String,
        val users_count: String,
        val updated_at: String,
        val users: List<User>,
        val win_price: String,
        val winner_name: String,
        val winner_pubg_id: String
    ) {
        /**
         * bank_account_no, ifsc_code and paypal_id are typed Any, so callers must check or cast
         * them before use.
         */
        data class User(
            val accessToken: String,
            val bank_account_no: Any,
            val created_at: String,
            val current_level: String,
            val email: String,
            val ifsc_code: Any,
            val last_login: String,
            val name: String,
            val notification_on_off: String,
            val notificationcount: String,
            val paypal_id: Any,
            val phone: String,
            val photo: String,
            val pivot: Pivot,
            val points: String,
            val reference_code: String,
            val referral_by_code: String,
            val referral_points: String,
            val status: String,
            val task_points: String,
            val updated_at: String,
            val user_id: Int
        ) {
            /**
             * All three ids are Strings here while User.user_id is an Int, so matching a pivot to
             * its user needs a conversion.
             */
            data class Pivot(
                val pubg_id: String,
                val tournament_id: String,
                val user_id: String
            )
        }
    }
}
