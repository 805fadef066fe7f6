/*
 * Reads and writes the document part of the shared setup state and uploads the captured images.
 * documentFlow picks the configuration entry whose component is "document". country and document
 * pass straight through to the state. sendDocument builds its parts from the state at call time.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.configuration.Flow
import com.sdk.getidlib.model.entity.countries.Document
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * The configured document part: countries, the chosen document, and its upload.
 */
class DocumentTypeRepository(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) {
    /**
     * Null when no configuration is loaded or when it has no document component.
     */
    val documentFlow: Flow?
        get() = setupState.configuration?.flow?.find { it.component == FlowScreens.DOCUMENT.component }

    val countryNames: Map<String, String> get() = setupState.countryNames

    var country: String?
        get() = setupState.country
        set(value) {
            setupState.country = value
        }

    /**
     * Set to null by the presenter when the country changes, so a document from another country is
     * never kept.
     */
    var document: Document?
        get() = setupState.document
        set(value) {
            setupState.document = value
        }

    fun setFrontId(id: String?) {
        setupState.frontId = id
    }

    fun setBackId(id: String?) {
        setupState.backId = id
    }

    /**
     * listOfNotNull drops image parts whose file is unset, so a one-sided document sends three
     * parts. An unset document type or country is sent as an empty string.
     */
    suspend fun sendDocument() = networkComponent.appService().sendDocument(
        listOfNotNull(
            MultipartBody.Part.createFormData("documentType", document?.name.orEmpty()),
            MultipartBody.Part.createFormData("country", country.orEmpty()),
            setupState.frontDocumentMedia?.let { image("front", it) },
            setupState.backDocumentMedia?.let { image("back", it) }
        )
    )

    /**
     * The part's form name is the side ("front" or "back"), and every file is labelled image/jpeg.
     */
    private fun image(side: String, file: File) =
        MultipartBody.Part.createFormData(side, file.name, RequestBody.create(MediaType.get("image/jpeg"), file))
}
