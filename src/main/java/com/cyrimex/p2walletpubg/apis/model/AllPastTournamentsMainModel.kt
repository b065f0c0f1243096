/*
 * Holds an integer code and a list of tournament records; both the wrapper and each record are
 * Parcelable, so the whole list can travel inside an Android Bundle or Intent.
 */
package com.cyrimex.p2walletpubg.apis.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties; writing result needs Result
 * to be Parcelable too.
 */
@Parcelize
data class AllPastTournamentsMainModel(
    val code: Int,
    val result: List<Result>
): Parcelable{
    /**
     * Every property has a default, so omitted constructor arguments become "" or 0; winner_id,
     * title and link may also be null.
     */
    @Parcelize
    data class Result(
        val ad_display: Int = 0,
        val created_at: String = "",
        val description: String = "",
        val end_time: String = "",
        val entry_charge: String = "",
        val id: Int= 0,
        val image: String = "",
        val map: String = "",
        val name: String = "",
        val password: String = "",
        val room_id: String = "",
        val start_time: String = "",
        val status: String = "",
        val total_members: String = "",
        val type: String = "",
        val updated_at: String = "",
        val version: String = "",
        val win_price: String= "",
        val winner_id: String ?= "",
        val winner_name: String= "",
        val winner_pubg_id: String = "",
        val title: String ?= "",
        val link: String?= ""
    ): Parcelable
}
