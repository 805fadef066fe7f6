/*
 * Parcelable wrappers around a label map and a profile data map.
 */
package com.sdk.getidlib.model.app.auth

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Label(val labels: Map<String, String>) : Parcelable

@Parcelize
data class ProfileData(val profileData: Map<String, String>) : Parcelable
