/*
 * Parcelable document options for showing the document choice and allowing gallery images, both
 * true by default.
 */
package com.sdk.getidlib.model.app.document

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CountryDocumentConfig(var showDocumentChoice: Boolean = true, var allowFromGallery: Boolean = true) : Parcelable
