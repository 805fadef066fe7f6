package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

/**
 * Gson does not run Kotlin default arguments, so a missing showGuide, showDocumentChoice or
 * allowFromGallery may come back false instead of true.
 */
data class Flow(
    @SerializedName("component")
    val component: String,
    @SerializedName("fields")
    val fields: List<Fields>,
    @SerializedName("showGuide")
    val showGuide: Boolean = true,
    @SerializedName("showDocumentChoice")
    val showDocumentChoice: Boolean = true,
    @SerializedName("allowFromGallery")
    val allowFromGallery: Boolean = true,
    @SerializedName("countriesDocumentTypes")
    val countriesDocumentTypes: List<CountriesDocumentTypes>?,
    @SerializedName("fallbackServers")
    var fallbackServers: List<String>? = null,
    @SerializedName("phrases")
    var phrases: List<String>? = null,
    @SerializedName("maxVideoDuration")
    var maxVideoDuration: Int? = null,
    @SerializedName("servers")
    var servers: List<String>? = null,
    @SerializedName("jwt")
    var jwt: String? = null,
)
