/*
 * The contract of the screen that sends the application: progress and error states, with cancel,
 * later and retry actions.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.presentation.global.BaseContract

interface LoadingContract {
    interface View : BaseContract.View {
        fun showProgressView()
        fun showErrorView()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onClickCancel()
        fun onClickLater()
        fun onClickTryAgain()
    }
}
