/*
 * Drives the screen where the user picks the document image's source. Opening it sets the toolbar
 * title and reports the opening under PICK_DOCUMENT_IMAGE. If that report meets an existing
 * application, the user sees the dialog that ends the flow. The camera and library actions come
 * from DocumentImagePresenter, since this class declares neither.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType

class PickDocumentImagePresenter : DocumentImagePresenter<PickDocumentImageContract.View>(),
    PickDocumentImageContract.Presenter {

    override var flowScreen: String? = Screens.PickDocumentImage.screenKey
    override var eventScreenName: String? = EventScreenType.PICK_DOCUMENT_IMAGE

    override fun onStart() {
        view.changeTitleToolbar(Localization.dictionary.document_sourceChoice_title)
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) { showDialogEaAlreadyExists() }
    }
}
