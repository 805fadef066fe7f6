/*
 * Shared logic of the document-photo screens. A captured image first goes to the subclass's
 * saveImage, which stores it, and then to the preview. Subclasses decide what retake and use do.
 * saveMrz passes the fields read from the document to the form repository.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.presentation.global.BasePresenter

/**
 * A document side's photo: captured or picked, previewed, then used or retaken.
 */
abstract class BasePhotoDocumentPresenter(
    protected val repository: PhotoRepository,
    protected val documentTypeRepository: DocumentTypeRepository,
    protected val formRepository: FormRepository,
) : BasePresenter<BasePhotoDocumentContract.View>(), BasePhotoDocumentContract.Presenter {

    abstract fun saveImage(image: Bitmap, context: Context)

    override fun onImageCaptured(image: Bitmap, context: Context) {
        saveImage(image, context)
        // The preview shows the image as captured, while saveImage may store a scaled copy.
        showPreview(image)
    }

    fun showPreview(image: Bitmap) {
        view.showPreview(image)
        view.changePreviewVisibility(true)
    }

    /**
     * Advances to the screen after this presenter's flowScreen.
     */
    fun onClickAgree() = navigateToNextFlowScreen()

    /**
     * Keeps the data read from the document for the application.
     */
    fun saveMrz(extractedData: List<Fields>) {
        formRepository.extractedData = extractedData
    }
}
