/*
 * Parcelable video options: a phrase list, empty by default, and a maximum duration that is null
 * when unset.
 */
package com.sdk.getidlib.model.app.video_recording

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoRecordingConfig(var phrases: List<String> = emptyList(), var maxVideoDuration: Int? = null) : Parcelable
