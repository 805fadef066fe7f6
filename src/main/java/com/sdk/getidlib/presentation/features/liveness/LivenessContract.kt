/*
 * The contract between the liveness screen and its presenter. The view feeds camera frames to a
 * processor and shows the server's commands, warnings and final verdict. The presenter reacts to
 * the start of recognition, a denied camera permission and the user's answers to the ok, error and
 * warning dialogs.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.otaliastudios.cameraview.frame.FrameProcessor
import com.sdk.getidlib.presentation.global.BaseContract

interface LivenessContract {
    interface View : BaseContract.View {
        fun addFrameProcessor(processor: FrameProcessor)
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun openAppSettings()
        fun showLivenessInfoDialog()
        fun showLivenessCheckStatusOk()
        fun showLivenessCheckStatusError(text: String)
        fun showLivenessWarning(text: String)
        /**
         * detected is what the server saw the user do; task is what it expected instead.
         */
        fun showLivenessWarningOtherAction(detected: String, task: String)
        fun showLivenessCommandGood()
        fun showLivenessCommandSmile()
        fun showLivenessCommandCloseEyes()
        fun showLivenessCommandTurnRight()
        fun showLivenessCommandTurnLeft()
        fun hideLivenessCommandDialog()
        fun hideLivenessWarning()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun startRecognize()
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onClickStatusOkDialog()
        fun onClickStatusErrorDialog()
        fun onClickStatusWarningDialog()
    }
}
