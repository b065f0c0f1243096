/*
 * Wraps the list of advertisement entries; @Parcelize can parcel it because each entry is
 * Parcelable too.
 */
package com.cyrimex.p2walletpubg.apis.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AdvertisementResultModel(
    val advertisements: MutableList<AdvertisementListModel>
): Parcelable
