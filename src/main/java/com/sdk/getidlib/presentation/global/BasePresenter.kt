package com.sdk.getidlib.presentation.global

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.Response
import java.net.HttpURLConnection.HTTP_CONFLICT

/**
 * Base of every presenter: its view, where it stands in the flow, and its requests.
 */
abstract class BasePresenter<V : BaseContract.View> : BaseContract.Presenter<V> {

    /**
     * Set by setView before onStart. Reading it earlier throws.
     */
    lateinit var view: V
        private set

    /**
     * This screen's key in the flow; the next flow screen is the one after it.
     */
    open var flowScreen: String? = null

    /**
     * The name under which opening this screen is reported.
     */
    open var eventScreenName: String? = null

    /**
     * Read on each use; the SDK must be set up before any presenter touches it.
     */
    protected val di: DI get() = GetIDSDK.di!!
    protected val eventsRepository: EventsRepository get() = di.eventsRepository
    /**
     * On the main dispatcher, so callbacks reach the view on the UI thread. SupervisorJob keeps
     * one failed request from cancelling the others.
     */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun setView(view: V) {
        this.view = view
    }

    override fun onStart() {}

    fun navigateTo(screen: Screens) = view.navigateTo(screen)

    fun navigateToNextFlowScreen(from: String? = flowScreen) = view.navigateToNextFlowScreen(from)

    /**
     * Runs the request and hands the body of a successful answer on. A 409 means an application for
     * this external id already exists; any other failure goes to onError, and is shown where
     * needShowError is set.
     */
    fun <T> handleRequest(
        needShowError: Boolean = false,
        request: suspend () -> Response<T>,
        onError: (() -> Unit)? = null,
        onSuccess: (T?) -> Unit
    ) {
        scope.launch {
            // A thrown request leaves result null and falls to the error branch with the
            // exception's message.
            val response = runCatching { request() }
            val result = response.getOrNull()
            when {
                // Loading is not hidden here; onSuccess must hide it where it was shown.
                result?.isSuccessful == true -> onSuccess(result.body())
                result?.code() == HTTP_CONFLICT -> {
                    view.hideLoading()
                    showDialogEaAlreadyExists()
                }
                else -> {
                    view.hideLoading()
                    // Shows the exception's message, or else the status code, such as "500".
                    if (needShowError) view.showError(response.exceptionOrNull()?.message ?: "${result?.code()}")
                    onError?.invoke()
                }
            }
        }
    }

    /**
     * Tells the user that an application for this external id was already sent; its button ends
     * the flow with the fail event.
     */
    fun showDialogEaAlreadyExists() {
        view.showErrorDialog(Localization.dictionary.global_shared_error, Localization.dictionary.errors_applicationExists) {
            // The host receives the fail event with the application-already-exists code.
            view.finishFlow(BroadcastReceiverManager.FAIL, GetIDError(APPLICATION_EXISTS))
        }
    }

    companion object {
        const val APPLICATION_EXISTS = "application-already-exists"
    }
}
