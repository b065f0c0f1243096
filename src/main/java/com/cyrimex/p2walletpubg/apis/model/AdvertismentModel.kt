/*
 * Pairs the advertisement Result with code, msg and status fields; unlike its parts, it is not
 * Parcelable.
 */
package com.cyrimex.p2walletpubg.apis.model

data class AdvertismentModel (
    val Result: AdvertisementResultModel,
    val code: Int,
    val msg: String,
    val status: String
)
