/*
 * Builds one ApplicationRequest from the shared state at the moment of the call and posts it.
 * Values the flow has not collected yet go out as null, so call it only after the document upload
 * and the liveness step have stored their results.
 */
package com.sdk.getidlib.model.data.repository.application

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.application.ApplicationRequest

/**
 * Sends the application with all that the flow collected.
 */
class ApplicationRepository(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) {
    /**
     * with(setupState) lets the names below read the state's fields. The result is the raw
     * Response. For a passport, backId is usually unset, giving a fileIds value of front id and
     * null.
     */
    suspend fun sendApplication() = with(setupState) {
        networkComponent.appService().sendApplication(
            ApplicationRequest(
                metadata = mapOf(
                    "sdkVersion" to sdkVersion, "locale" to locale, "deviceId" to deviceId,
                    "externalId" to externalId, "labels" to labels, "extensions" to metadataExtensions,
                    "configurationName" to configurationName
                ),
                documentType = document?.name,
                country = country,
                fileIds = mapOf("front" to frontId, "back" to backId),
                fields = extractedData,
                liveness = livenessResult,
                profileData = profileData
            )
        )
    }
}
