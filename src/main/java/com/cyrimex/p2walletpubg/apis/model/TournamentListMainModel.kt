/*
 * Holds a tournament-list response: a status code, a message and a list of tournament entries;
 * @Parcelize makes the outer model and each entry Parcelable, so they can pass through Intents or
 * Bundles.
 */
package com.cyrimex.p2walletpubg.apis.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TournamentListMainModel(
    val code: Int,
    val message: String,
    val result: List<Result>
) : Parcelable {
    /**
     * Counts and amounts such as entry_charge, users_count and win_price are Strings and need
     * parsing before any arithmetic; only title and link are nullable.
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
        val room_id: String,
        val type: String,
        val version: String,
        val map: String,
        val start_time: String,
        val status: String,
        val total_members: String,
        val users_count: String,
        val joined: String,
        val updated_at: String,
        val win_price: String,
        val winner_name: String,
        val winner_pubg_id: String,
        val title: String?,
        val link: String?
    ) : Parcelable
}
