/*
 * Handles the front-side photo. On start, a front image already saved in the repository is shown
 * again as the preview. Retake clears both the kept bitmap and the repository's media. Use on a
 * two-sided document only moves to the next flow screen. On a one-sided document it uploads the
 * document; an accepted conclusion stores the front file id and the extracted fields and jumps
 * past the back screens, and any other conclusion clears the photo and asks for a retake.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum

/**
 * Front side capture step. A two-sided document goes on to its back; a one-sided one is uploaded
 * here and skips the back.
 */
class FrontPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository,
) : BasePhotoDocumentPresenter(repository, documentTypeRepository, formRepository) {

    /**
     * Read once when the presenter is built; it also picks the event name below.
     */
    private val isOneSided = documentTypeRepository.document?.isOneSided == true
    override var flowScreen: String? = Screens.FrontPhotoDocument.screenKey
    override var eventScreenName: String? = if (isOneSided) EventScreenType.SINGLE else EventScreenType.FRONT
    /**
     * decodeFile returns null when nothing can be decoded, and then onStart shows no preview.
     */
    private var imageFrontSide: Bitmap? = BitmapFactory.decodeFile(repository.frontDocumentMedia?.path)

    override fun onStart() {
        super.onStart()
        imageFrontSide?.let { showPreview(it) }
        view.changeTitleToolbar(Localization.dictionary.document_shared_documentPhoto)
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) { showDialogEaAlreadyExists() }
    }

    override fun onRetakeClicked() {
        imageFrontSide = null
        // Clearing the repository's media as well means a later start won't restore the discarded
        // photo.
        repository.onUpdateFrontDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        // A two-sided document sends nothing here and goes on to the next flow screen.
        if (!isOneSided) return onClickAgree()
        view.showLoading()
        // needShowError makes a failure show its message. A 409 shows the application-exists
        // dialog instead.
        handleRequest(needShowError = true, request = { documentTypeRepository.sendDocument() }) { documentResponse ->
            view.hideLoading()
            when (documentResponse?.conclusion) {
                DocumentSidesConclusionEnum.OK.value, DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value -> {
                    documentTypeRepository.setFrontId(documentResponse.fileIds?.front)
                    documentResponse.extractedData?.let { saveMrz(it) }
                    // Navigating from BackPhotoDocument's key lands on the screen after it,
                    // skipping both the back guideline and the back photo.
                    navigateToNextFlowScreen(Screens.BackPhotoDocument.screenKey)
                }
                else -> {
                    // Any other conclusion, including a null body, discards the photo so the
                    // preview closes behind the retake dialog.
                    onRetakeClicked()
                    view.showErrorDialog(
                        Localization.dictionary.document_badPhoto_noDocument,
                        Localization.dictionary.global_shared_pleaseRetake
                    )
                }
            }
        }
    }

    override fun saveImage(image: Bitmap, context: Context) {
        // Only the scaled copy is kept and written to a file with a fixed name in the app's files
        // directory.
        imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
        imageFrontSide?.let { savedImage ->
            repository.onUpdateFrontDocumentMedia(
                FileEncodeUtils().getImageFile(context.filesDir.absolutePath + "/document_image_front", savedImage)
            )
        }
    }
}
