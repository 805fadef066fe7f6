/*
 * Shows the closing screen. onStart fills the toolbar, title, details and button from the
 * localization dictionary, then reports the opening and ignores its conflict answer. Finishing
 * ends the flow with COMPLETE and the application id stored earlier.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.presentation.global.BasePresenter

class ThankYouPresenter : BasePresenter<ThankYouContract.View>(), ThankYouContract.Presenter {

    override var flowScreen: String? = Screens.ThankYou.screenKey
    override var eventScreenName: String? = EventScreenType.THANK_YOU

    override fun onStart() {
        view.changeTitleToolbar(Localization.dictionary.thanks__header)
        view.showTitle(Localization.dictionary.thanks__header)
        view.showDetailsText(Localization.dictionary.thanks__description)
        view.setAgreeButtonTitle(Localization.dictionary.global_shared_finish)
        // This flow's own application exists by now, so the event's 409 is expected here.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {}
    }

    override fun finishSdk() {
        // LoadingPresenter sets applicationId from the send response before it navigates here.
        view.finishFlow(BroadcastReceiverManager.COMPLETE, GetIDApplication(di.setupRepository.applicationId))
    }
}
