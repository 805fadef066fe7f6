/*
 * Sets up the shared guideline screen for the back side of an identity card. It supplies the
 * back-card SVG asset, four localized document photo rules and a presenter built from the SDK's
 * document type repository, and it forwards the agree tap straight to that presenter.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.BackPhotoGuidelinePresenter

class BackGuidelineFragment: BaseGuidelineFragment() {

    override fun setTranslation() {
    }

    override fun clickAgree() {
        presenter.clickAgree()
    }

    /**
     * The presenter is created on first access, so GetIDSDK.di must already be set by then or the
     * !! throws.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy { BackPhotoGuidelinePresenter(GetIDSDK.di!!.documentTypeRepository) }

    override val svg: String get() = "id-card-back-mobile.svg"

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
