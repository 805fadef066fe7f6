package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.presentation.global.BasePresenter

/**
 * Sends the application; on success the thank-you screen follows where the flow has one, else the
 * flow completes.
 */
class LoadingPresenter : BasePresenter<LoadingContract.View>(), LoadingContract.Presenter {

    override var flowScreen: String? = Screens.Loading.screenKey
    override var eventScreenName: String? = EventScreenType.LOADING

    override fun onStart() {
        view.changeTitleToolbar(Localization.dictionary.submission__sendingData)
        // The application request itself answers 409 where one exists; the event's answer would
        // show the dialog a second time, or after this flow's own application was accepted.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {}
        sendApplication()
    }

    private fun sendApplication() {
        view.showProgressView()
        handleRequest(
            request = { di.applicationRepository.sendApplication() },
            onError = { view.showErrorView() }
        ) { response ->
            di.setupRepository.applicationId = response!!.applicationId
            if (di.setupRepository.isThankYouScreen) navigateToNextFlowScreen()
            else view.finishFlow(BroadcastReceiverManager.COMPLETE, GetIDApplication(response.applicationId))
        }
    }

    /**
     * Shows progress again and sends the whole application once more.
     */
    override fun onClickTryAgain() = sendApplication()

    override fun onClickLater() = view.finishFlow(BroadcastReceiverManager.CANCEL)

    override fun onClickCancel() = view.finishFlow(BroadcastReceiverManager.CANCEL)
}
