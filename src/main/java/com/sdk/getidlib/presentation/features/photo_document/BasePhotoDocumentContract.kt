/*
 * The contract of a document-side photo screen. The view shows or hides the preview. The presenter
 * takes the captured image and the user's choice to retake it or use it.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import com.sdk.getidlib.presentation.global.BaseContract

interface BasePhotoDocumentContract {
    interface View : BaseContract.View {
        fun showPreview(image: Bitmap)
        fun changePreviewVisibility(isVisible: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onImageCaptured(image: Bitmap, context: Context)
        fun onRetakeClicked()
        fun onUsePhotoClicked()
    }
}
