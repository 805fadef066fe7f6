/*
 * Thin accessors over the two image files in the shared setup state. Setting a side to null
 * forgets its file without deleting it, while DI.clean deletes whatever is still set.
 */
package com.sdk.getidlib.model.data.repository.photo

import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import java.io.File

/**
 * The document images taken or picked in this flow.
 */
class PhotoRepository(private val setupState: AppSetupState) {
    val frontDocumentMedia: File? get() = setupState.frontDocumentMedia
    val backDocumentMedia: File? get() = setupState.backDocumentMedia

    fun onUpdateFrontDocumentMedia(file: File?) {
        setupState.frontDocumentMedia = file
    }

    fun onUpdateBackDocumentMedia(file: File?) {
        setupState.backDocumentMedia = file
    }
}
