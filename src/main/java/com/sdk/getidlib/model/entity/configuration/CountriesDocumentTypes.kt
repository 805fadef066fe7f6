/*
 * A country code together with the documents it accepts, read from the document flow's
 * configuration.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.countries.Document

data class CountriesDocumentTypes(
    @SerializedName("country")
    val country: String,
    @SerializedName("documentTypes")
    val documentTypes: List<Document>
)
