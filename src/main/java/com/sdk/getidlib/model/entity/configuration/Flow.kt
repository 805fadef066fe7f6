package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson builds it through the no-argument constructor and a missing
 * showGuide, showDocumentChoice or allowFromGallery stays true.
 */
data class Flow(
    @SerializedName("component")
    val component: String = "",
    @SerializedName("fields")
    val fields: List<Fields> = emptyList(),
    @SerializedName("showGuide")
    val showGuide: Boolean = true,
    @SerializedName("showDocumentChoice")
    val showDocumentChoice: Boolean = true,
    @SerializedName("allowFromGallery")
    val allowFromGallery: Boolean = true,
    @SerializedName("countriesDocumentTypes")
    val countriesDocumentTypes: List<CountriesDocumentTypes>? = null,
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
