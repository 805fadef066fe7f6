/*
 * Sets up the shared guideline screen for the selfie step. It uses the selfie SVG and four
 * selfie-specific localized rules about back lighting, being alone, good lighting and looking
 * straight, and it sends the agree tap to a SelfieGuidelinePresenter.
 */
package com.sdk.getidlib.ui.features.guideline

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.presentation.features.guidelines.BaseGuidelineContract
import com.sdk.getidlib.presentation.features.guidelines.SelfieGuidelinePresenter

class SelfieGuidelineFragment :
    BaseGuidelineFragment() {

    override fun setTranslation() {
    }

    override fun clickAgree() {
        presenter.clickAgree()
    }


    /**
     * The presenter is built lazily, on first access, and needs GetIDSDK.di to be initialized
     * then, otherwise the !! throws.
     */
    override val presenter: BaseGuidelineContract.Presenter by lazy { SelfieGuidelinePresenter(GetIDSDK.di!!.documentTypeRepository) }
    override val svg: String get() = "selfie-mobile.svg"

    override val rules: List<String>
        get() {
            return listOf(
                Localization.dictionary.selfie_rules_avoidCounterLight,
                Localization.dictionary.selfie_rules_beAlone,
                Localization.dictionary.selfie_rules_goodLightning,
                Localization.dictionary.selfie_rules_lookStraight
            )
        }
}
