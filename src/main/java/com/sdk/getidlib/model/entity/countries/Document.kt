package com.sdk.getidlib.model.entity.countries

import com.google.gson.annotations.SerializedName

/**
 * A document a country accepts: name is its type (passport, id-card, ...), title identifies it.
 */
data class Document(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("title")
    val title: String = ""
) {
    /**
     * Only a document named "passport" counts as one-sided.
     */
    val isOneSided: Boolean get() = name == "passport"
}
