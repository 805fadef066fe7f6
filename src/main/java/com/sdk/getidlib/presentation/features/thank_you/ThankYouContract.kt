/*
 * The contract of the closing thank-you screen: the view shows the title, details and finish
 * button label, and the presenter ends the SDK.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.presentation.global.BaseContract

interface ThankYouContract {
    interface View : BaseContract.View {
        fun setAgreeButtonTitle(title: String)
        fun showTitle(title: String)
        fun showDetailsText(detailsText: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun finishSdk()
    }
}
