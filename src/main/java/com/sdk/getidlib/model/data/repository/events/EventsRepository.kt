package com.sdk.getidlib.model.data.repository.events

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.events.EventRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.net.HttpURLConnection.HTTP_CONFLICT

/**
 * Reports the screens the user opens to the backend.
 */
class EventsRepository(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) {
    /**
     * Main dispatcher, so onAlreadyExists runs on the main thread; SupervisorJob keeps one failed
     * report from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The backend answers 409 when an application for this external id already exists; a failed
     * report is otherwise ignored.
     */
    fun sendStatusOpenedScreen(screenName: String, onAlreadyExists: () -> Unit) {
        scope.launch {
            // Any exception, network errors included, is treated like a missing response.
            val response = runCatching {
                networkComponent.appService()
                    .sendEvent(EventRequest(screenName, setupState.externalId, setupState.configurationName))
            }.getOrNull()
            if (response?.code() == HTTP_CONFLICT) onAlreadyExists()
        }
    }

    /**
     * Permanent: a cancelled scope runs no later launch, so reports after clean are dropped.
     */
    fun clean() = scope.cancel()
}
