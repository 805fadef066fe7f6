/*
 * Builds one flow's object graph. A single AppSetupState is created first and passed to
 * NetworkComponent and to every repository, so they all read and write the same state. presenter
 * returns a new presenter for the two contracts it knows. clean tears down the flow's running work
 * and its files.
 */
package com.sdk.getidlib.app.di

import android.content.Context
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.data.repository.application.ApplicationRepository
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.events.EventsRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepositoryImpl
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImagePresenter
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.presentation.features.thank_you.ThankYouPresenter

/**
 * Holds the state and the repositories of one verification flow.
 */
class DI(context: Context) {
    /**
     * Only the application context is kept, so this object does not hold an activity.
     */
    val context: Context = context.applicationContext
    /**
     * Declared before the network component and the repositories, because Kotlin runs these
     * initializers from top to bottom and each one below takes this state.
     */
    val setupState = AppSetupState()
    val networkComponent = NetworkComponent(setupState)
    val setupRepository: SetupRepository = SetupRepositoryImpl(networkComponent, setupState)
    val documentTypeRepository = DocumentTypeRepository(networkComponent, setupState)
    val photoRepository = PhotoRepository(setupState)
    val formRepository = FormRepository(setupState)
    val eventsRepository = EventsRepository(networkComponent, setupState)
    val applicationRepository = ApplicationRepository(networkComponent, setupState)

    /**
     * The presenter for a screen's contract, for fragments that ask by type.
     */
    @Suppress("UNCHECKED_CAST")
    fun <P> presenter(type: Class<P>): P = when (type) {
        // The type must equal the contract interface exactly. Asking for
        // ThankYouPresenter::class.java, for example, falls to the else branch and throws. Each
        // call builds a new presenter.
        PickDocumentImageContract.Presenter::class.java -> PickDocumentImagePresenter()
        ThankYouContract.Presenter::class.java -> ThankYouPresenter()
        else -> throw IllegalArgumentException("No presenter for $type")
    } as P

    /**
     * Stops what the flow still has running and deletes the images it took.
     */
    fun clean() {
        // Cancelling the events scope first stops new screen reports from starting.
        eventsRepository.clean()
        // Cancels every queued and running call on the one OkHttp client shared by all services.
        networkComponent.client.dispatcher().cancelAll()
        // Deletes the image files on disk, but the File references in setupState stay set.
        setupState.frontDocumentMedia?.delete()
        setupState.backDocumentMedia?.delete()
    }
}
