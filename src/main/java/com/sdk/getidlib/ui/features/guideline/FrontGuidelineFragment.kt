/*
 * Sets up the shared guideline screen for the front side of an identity card. It uses the
 * front-card SVG, the same four document rules as the back side and a
 * FrontPhotoGuidelinePresenter, and it passes the agree tap straight to that presenter.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.FrontPhotoGuidelinePresenter

class FrontGuidelineFragment :
    BaseGuidelineFragment() {
    override fun setTranslation() {
    }

    override fun clickAgree() {
        presenter.clickAgree()
    }

    /**
     * The presenter is built lazily on first use, which needs GetIDSDK.di to be initialized, or
     * the !! throws a NullPointerException.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy { FrontPhotoGuidelinePresenter(GetIDSDK.di!!.documentTypeRepository) }
    override val svg: String get() = "id-card-front-mobile.svg"

    override val rules: List<String>
        get() {
            return listOf(
                Localization.dictionary.document_rules_avoidGlare,
                Localization.dictionary.document_rules_cornersVisible,
                Localization.dictionary.document_rules_doNotCoverData,
                Localization.dictionary.document_rules_inFocus
            )
        }
}
