/*
 * Parcelable selfie option; showGuide is true unless it is set otherwise.
 */
package com.sdk.getidlib.model.app.selfie

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SelfieConfig(var showGuide: Boolean = true) : Parcelable
