/*
 * Parcelable error carried by the fail broadcast. The message is optional.
 */
package com.sdk.getidlib.model.entity.events

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GetIDError(val code: String, val message: String? = null) : Parcelable
