package com.sdk.getidlib.model.data.repository.form

import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.configuration.Fields

/**
 * Data read from the document, kept for the application.
 */
class FormRepository(private val setupState: AppSetupState) {
    /**
     * Passes straight through to the setup state.
     */
    var extractedData: List<Fields>
        get() = setupState.extractedData
        set(value) {
            setupState.extractedData = value
        }
}
