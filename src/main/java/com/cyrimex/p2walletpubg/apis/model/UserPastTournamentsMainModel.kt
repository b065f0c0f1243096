/*
 * Models a response made of a status code, a message and a list of tournament records, each with a
 * nested tournament–user pair; every level is Parcelable, so the whole tree can be passed in a
 * Bundle or Intent.
 */
package com.cyrimex.p2walletpubg.apis.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserPastTournamentsMainModel(
        val code: Int,
        val message: String,
        val result: List<Result>
) : Parcelable {
    /**
     * Charges, prizes, counts and times are kept as strings, and only title and link may be null.
     */
    @Parcelize
    data class Result(
            val ad_display: Int,
            val created_at: String,
            val description: String,
            val end_time: String,
            val entry_charge: String,
            val id: Int,
            val image: String,
            val name: String,
            val password: String,
            val pivot: Pivot,
            val room_id: String,
            val type: String,
            val version: String,
            val map: String,
            val start_time: String,
            val status: String,
            val total_members: String,
            val users_count: String,
            val updated_at: String,
            val win_price: String,
            val winner_name: String,
            val winner_pubg_id: String,
            val title: String?,
            val link: String?,

            ) : Parcelable {
        /**
         * Pairs a tournament id with a user id, both as strings.
         */
        @Parcelize
        data class Pivot(
                val tournament_id: String,
                val user_id: String
        ) : Parcelable
    }
}
