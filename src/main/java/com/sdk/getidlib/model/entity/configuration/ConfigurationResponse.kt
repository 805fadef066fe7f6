package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.config.DesignColorSchema

/**
 * A flow's configuration as the backend serves it.
 */
data class ConfigurationResponse(
    @SerializedName("flow")
    val flow: List<Flow> = emptyList(),
    @SerializedName("design")
    val design: DesignColorSchema? = null,
    @SerializedName("extensions")
    val extensions: Map<String, String>? = null
)
