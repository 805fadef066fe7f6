/*
 * Gson model for one entry in a Flow's fields list, with each property bound to the JSON key of
 * the same name.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

data class Fields(
    @field:SerializedName("fieldType")
    val fieldType: String,

    @field:SerializedName("language")
    val language: String,

    @field:SerializedName("content")
    val content: String,

    @field:SerializedName("required")
    val required: Boolean
)
