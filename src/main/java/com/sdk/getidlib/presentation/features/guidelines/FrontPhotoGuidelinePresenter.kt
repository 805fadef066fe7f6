/*
 * Configures the guideline shown before front-side capture. It gives BaseGuidelinePresenter this
 * screen's flow key, its analytics type and the shared document-photo header.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class FrontPhotoGuidelinePresenter(
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.FrontGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    override var titleScreen: String = Localization.dictionary.document_shared_documentPhoto

    /**
     * Agreeing always opens front-document capture, the same target the passport guideline uses.
     */
    override fun clickAgree() {
        navigateTo(Screens.FrontPhotoDocument)
    }
}
