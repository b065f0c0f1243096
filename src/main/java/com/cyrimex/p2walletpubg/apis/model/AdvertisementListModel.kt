/*
 * Holds one advertisement entry, an app_id with its app_key list, made Parcelable by @Parcelize.
 */
package com.cyrimex.p2walletpubg.apis.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdvertisementListModel(
    val app_id: String,
    val app_key: MutableList<String>
) : Parcelable
