/*
 * Request and response bodies of the application call. ApplicationRepository fills the request
 * from setup state, and its metadata values may be strings, maps or null.
 */
package com.sdk.getidlib.model.entity.application

import com.sdk.getidlib.model.entity.configuration.Fields

/**
 * Everything the flow collected, as one application.
 */
data class ApplicationRequest(
    val metadata: Map<String, Any?>,
    val documentType: String?,
    val country: String?,
    val fileIds: Map<String, String?>,
    val fields: List<Fields>,
    val liveness: String?,
    val profileData: Map<String, String>?
)

data class ApplicationResponse(val applicationId: String)
