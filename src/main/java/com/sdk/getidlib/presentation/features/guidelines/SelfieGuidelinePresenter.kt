/*
 * Configures the selfie guideline. It gives BaseGuidelinePresenter the flow key, analytics type
 * and selfie header, and leaves the next screen to the flow rather than naming a fixed one.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class SelfieGuidelinePresenter(
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.SelfieGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    override var titleScreen: String = Localization.dictionary.selfie_shared_header

    /**
     * The destination depends on the flow that navigateToNextFlowScreen follows, not on a
     * hard-coded screen.
     */
    override fun clickAgree() {
        navigateToNextFlowScreen()
    }
}
