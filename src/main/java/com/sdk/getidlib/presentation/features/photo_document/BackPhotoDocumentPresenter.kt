/*
 * Runs the back-of-document capture screen. It keeps the captured back image both as a bitmap and
 * in PhotoRepository, shows it as a preview, and on confirmation submits the document through
 * DocumentTypeRepository. The conclusion in the response decides whether the flow advances with
 * the returned file ids or the photo is thrown away for a retake.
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

class BackPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository,
) : BasePhotoDocumentPresenter(repository, documentTypeRepository, formRepository) {

    override var flowScreen: String? = Screens.BackPhotoDocument.screenKey
    override var eventScreenName: String? = EventScreenType.BACK
    /**
     * Decoded from the back media the repository already holds, so reopening the screen restores
     * an earlier capture. It is null when nothing can be decoded.
     */
    private var imageBackSide: Bitmap? = BitmapFactory.decodeFile(repository.backDocumentMedia?.path)

    override fun onStart() {
        super.onStart()
        imageBackSide?.let { showPreview(it) }
        view.changeTitleToolbar(Localization.dictionary.document_shared_backHeader_mobile)
        // eventScreenName is set to EventScreenType.BACK above, so the non-null assertion holds
        // unless a subclass overrides it with null.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) { showDialogEaAlreadyExists() }
    }

    /**
     * Clears both the local bitmap and the repository's back media, so the next onStart shows no
     * preview.
     */
    override fun onRetakeClicked() {
        imageBackSide = null
        repository.onUpdateBackDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    /**
     * Loading stays visible until the handler finishes. Both the 2xx branch and the error branch
     * end with hideLoading.
     */
    override fun onUsePhotoClicked() {
        view.showLoading()
        handleRequest(
            needShowError = true,
            request = { documentTypeRepository.sendDocument() },
        ) { documentResponse ->
            if (documentResponse?.responseCode in 200..299) {
                // A null response or response code takes the else branch, so a 201 reaches this
                // point and a 302 does not. A conclusion not listed here matches no branch.
                when (documentResponse?.conclusion) {
                    // In each of these cases both file ids are stored before onClickAgree advances
                    // the flow, even when the front side is reported missing.
                    DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                    DocumentSidesConclusionEnum.OK.value,
                    DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value,
                    DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                        documentTypeRepository.setFrontId(documentResponse?.fileIds?.front)
                        documentTypeRepository.setBackId(documentResponse?.fileIds?.back)
                        onClickAgree()
                    }
                    // This branch shows the dialog before the reset, while the next two reset
                    // first.
                    DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                        view.showErrorDialog(
                            Localization.dictionary.document_errors_missingBackSide,
                            Localization.dictionary.global_shared_pleaseRetake
                        )
                        onRetakeClicked()
                    }
                    DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                        onRetakeClicked()
                        view.showErrorDialog(
                            Localization.dictionary.document_badPhoto_noDocument,
                            Localization.dictionary.global_shared_pleaseRetake
                        )
                    }
                    DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                        onRetakeClicked()
                        view.showErrorDialog(
                            Localization.dictionary.document_badPhoto_noDocument,
                            Localization.dictionary.global_shared_pleaseRetake
                        )
                    }
                }
                // Runs after the when for every 2xx response, the retake branches included.
                documentResponse?.extractedData?.let { saveMrz(it) }
            } else {
                view.showError("Ooops: Something else went wrong")
            }
            view.hideLoading()
        }
    }

    /**
     * Scales the bitmap and keeps it for the preview. It then hands the bitmap and a fixed
     * filesDir path to getImageFile and stores the resulting file as the back media.
     */
    override fun saveImage(image: Bitmap, context: Context) {
        imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
        // If scaling gives null, the repository keeps its previous back media.
        imageBackSide?.let { savedImage ->
            repository.onUpdateBackDocumentMedia(
                FileEncodeUtils().getImageFile(context.filesDir.absolutePath + "/document_image_back", savedImage)
            )
        }
    }
}
