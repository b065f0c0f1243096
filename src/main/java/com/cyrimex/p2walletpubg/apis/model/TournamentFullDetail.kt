/*
 * Models a tournament detail response as nested immutable data classes. An outer wrapper with a
 * code and message holds one Result, which carries the tournament's fields and a list of User
 * entries. Each User carries a Pivot naming a user and tournament pair. Every level is a
 * @Parcelize Parcelable, so the whole tree can be put in a Parcel, for example as an Intent extra.
 * This only works because every nested type is Parcelable too.
 */
package com.cyrimex.p2walletpubg.apis.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TournamentFullDetail(
    val code: Int,
    val message: String,
    val result: Result
): Parcelable {
    /**
     * Counts, prices and times are all Strings, so callers must parse them before arithmetic or
     * comparison; id is the only Int here.
     */
    @Parcelize
    data class Result(
        val created_at: String,
        val description: String,
        val end_time: String,
        val entry_charge: String,
        val youtube_url: String,
        val id: Int,
        val image: String,
        val map: String,
        val name: String,
        val password: String,
        val room_id: String,
        val start_time: String,
        val status: String,
        val total_members: String,
        val users_count: String,
        val joined: String,
        val type: String,
        val updated_at: String,
        val users: List<User>,
        val version: String,
        val win_price: String,
        val winner_id: String,
        val winner_name: String,
        val winner_pubg_id: String
    ): Parcelable {
        /**
         * user_id is the only Int here; every other field, including amounts and points, is a
         * String.
         */
        @Parcelize
        data class User(
            val accessToken: String,
            val amount: String,
            val bank_account_no: String,
            val created_at: String,
            val current_level: String,
            val email: String,
            val ifsc_code: String,
            val is_winner: String,
            val last_login: String,
            val name: String,
            val notification_on_off: String,
            val notificationcount: String,
            val paypal_id: String,
            val phone: String,
            val photo: String,
            val pivot: Pivot,
            val pubg_id: String,
            val points: String,
            val reference_code: String,
            val referral_by_code: String,
            val referral_points: String,
            val role: String,
            val status: String,
            val task_points: String,
            val updated_at: String,
            val user_id: Int
        ): Parcelable {

            /**
             * Holds all three ids as Strings, so matching tournament_id against Result.id needs a
             * conversion first.
             */
            @Parcelize
            data class Pivot(
                val pubg_id: String,
                val tournament_id: String,
                val user_id: String
            ): Parcelable
        }
    }
}
