/*
 * Declares the two halves every screen implements. A View can set its title, show loading, report
 * errors, navigate and finish the flow. A Presenter must get its view through setView before
 * onStart, and may take a picked image file.
 */
package com.sdk.getidlib.presentation.global

import android.os.Parcelable
import com.sdk.getidlib.app.common.objects.Screens
import java.io.File

/**
 * What every screen offers its presenter, and what every presenter offers its screen.
 */
interface BaseContract {
    interface View {
        fun changeTitleToolbar(title: String)
        fun showLoading()
        fun hideLoading()
        fun showError(message: String)
        fun showErrorDialog(title: String, message: String, onClick: (() -> Unit)? = null)
        fun navigateTo(screen: Screens)
        fun navigateToNextFlowScreen(flowScreen: String?)
        fun finishFlow(action: String, extra: Parcelable? = null)
        fun openImageLibrary()
    }

    interface Presenter<V : View> {
        fun setView(view: V)
        fun onStart()
        /**
         * Empty by default, so presenters that don't take library images need not override it.
         */
        fun onImagePicked(file: File) {}
    }
}
