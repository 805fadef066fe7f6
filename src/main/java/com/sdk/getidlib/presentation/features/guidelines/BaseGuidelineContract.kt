package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.presentation.global.BaseContract

interface BaseGuidelineContract {
    interface View : BaseContract.View

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Called when the user accepts the guideline shown.
         */
        fun clickAgree()

        /**
         * The guideline's SVG with the design's colours put in.
         */
        fun updateDesignColor(svg: String): String
    }
}
