/*
 * Configures the guideline shown before back-side capture. It gives BaseGuidelinePresenter this
 * screen's flow key, its analytics type and the localized back header.
 */
package com.sdk.getidlib.presentation.features.guidelines

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository

class BackPhotoGuidelinePresenter(
    documentTypeRepository: DocumentTypeRepository
) : BaseGuidelinePresenter(documentTypeRepository) {

    override var flowScreen: String? = Screens.BackGuideline.screenKey
    override var eventScreenName: String? = EventScreenType.GUIDELINE
    override var titleScreen: String = Localization.dictionary.document_shared_backHeader_mobile

    /**
     * Agreeing always opens back-document capture, whatever the flow order, unlike the selfie
     * guideline, which moves to the next flow screen.
     */
    override fun clickAgree() {
        navigateTo(Screens.BackPhotoDocument)
    }
}
