/*
 * Parcelable option for showing the thank-you screen, true by default.
 */
package com.sdk.getidlib.model.app.thank_you

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ThankYouConfig(var isShown: Boolean = true) : Parcelable
