/*
 * Configures the passport guideline. It has its own flow key but the same title and capture target
 * as the front-side guideline, so only the flow key tells the two apart.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class PassportGuidelinePresenter(
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.PassportGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    override var titleScreen: String = Localization.dictionary.document_shared_documentPhoto

    /**
     * Agreeing goes to front-document capture.
     */
    override fun clickAgree() {
        navigateTo(Screens.FrontPhotoDocument)
    }
}
