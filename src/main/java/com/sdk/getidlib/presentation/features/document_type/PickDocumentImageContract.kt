/*
 * The contract of the screen where the user picks whether the document image comes from the camera
 * or the library.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.presentation.global.BaseContract

interface PickDocumentImageContract {
    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        fun showDocumentImageCamera()
        fun showDocumentImageLibrary()
    }
}
