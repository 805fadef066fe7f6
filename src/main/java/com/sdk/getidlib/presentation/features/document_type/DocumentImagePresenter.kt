package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.presentation.global.BaseContract
import com.sdk.getidlib.presentation.global.BasePresenter
import java.io.File

/**
 * The choice of where the document's image comes from: the camera, through the guideline where
 * the flow shows one, or the library, whose image becomes the front photo.
 */
abstract class DocumentImagePresenter<V : BaseContract.View> : BasePresenter<V>() {

    protected val documentTypeRepository get() = di.documentTypeRepository

    fun showDocumentImageCamera() = navigateTo(
        when {
            // A null or false showGuide skips the guidelines and opens the camera at once.
            documentTypeRepository.documentFlow?.showGuide != true -> Screens.FrontPhotoDocument
            // One-sided documents get the passport guideline.
            documentTypeRepository.document?.isOneSided == true -> Screens.PassportGuideline
            else -> Screens.FrontGuideline
        }
    )

    fun showDocumentImageLibrary() = view.openImageLibrary()

    override fun onImagePicked(file: File) {
        // A library image always becomes the front photo; no back image is set here.
        di.photoRepository.onUpdateFrontDocumentMedia(file)
        navigateTo(Screens.FrontPhotoDocument)
    }
}
