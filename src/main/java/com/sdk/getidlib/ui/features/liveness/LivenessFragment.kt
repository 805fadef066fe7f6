/*
 * Runs the camera-based liveness check screen. It binds a LivenessPresenter, colours the layout
 * from the theme, and checks the camera permission each time the fragment starts. If the
 * permission is missing, it asks through a child PermissionRequestFragment. Otherwise, or once the
 * permission is granted, it configures the front camera and calls presenter.startRecognize. From
 * then on the presenter drives the screen by calling the View methods, which show and hide a set
 * of overlay frames in the layout. Most of those methods post their work with runOnUiThread, so
 * they can be called from a thread other than the main one.
 */
package com.sdk.getidlib.ui.features.liveness

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.os.VibrationEffect
import android.provider.Settings
import android.util.Log
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Engine
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.Preview
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.PermissionRequestFragment
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.hide
import com.sdk.getidlib.app.utils.isVisible
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.liveness.LivenessContract
import com.sdk.getidlib.presentation.features.liveness.LivenessPresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

/**
 * The presenter calls this fragment back through LivenessContract.View, and
 * PermissionRequestFragment calls it back through its Listener interface.
 */
class LivenessFragment : BaseFragment<LivenessContract.Presenter>(), LivenessContract.View,
    PermissionRequestFragment.Listener {

    override val layoutRes = R.layout.fragment_liveness
    /**
     * The presenter is created lazily, on first access. Each fragment instance therefore gets its
     * own LivenessPresenter, which the fragment attaches to itself in onActivityCreated.
     */
    override val presenter: LivenessContract.Presenter by lazy { LivenessPresenter() }

    /**
     * The view is attached to the presenter before presenter.onStart runs, so the presenter can
     * call View methods at once. The theme colours are applied afterwards, to views that already
     * exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.apply {
            setView(this@LivenessFragment)
            onStart()
        }
        setDesign()
    }

    /**
     * Colours the permission panel, checklist, buttons and dialog backgrounds from
     * ThemeInstance.theme. Only colours and drawables are set here. The texts come from
     * changeCameraPermissionLayoutVisibility, setTranslation and the show methods.
     */
    private fun setDesign() {

        requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission)
            ?.background
            ?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        // The settings button text uses the primary button text colour at the 90 level given by
        // transparentColor90, while its background gets the plain button colour further down.
        requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings)
            ?.setTextColor(
                ColorTransparentUtils.transparentColor90(
                    ColorUtils.getHex(ThemeInstance.theme.primaryButtonTextColor)
                )
            )
        requireView().findViewById<AppCompatImageView>(R.id.ivTask)
            .setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor),
                PorterDuff.Mode.SRC_IN
            )
        requireView().findViewById<AppCompatImageView>(R.id.ivSadSmile)
            ?.setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )
        // A single tinted drawable instance is set on all three checklist rows below, so a change
        // to its tint shows on all three.
        val doneIcon = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_done).apply {
            addTint(ColorUtils.getHex(ThemeInstance.theme.successColor), true)
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame)
            ?.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null)
        requireView().findViewById<TextView>(R.id.tvOnlyYouInFrame)
            ?.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null)
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit)
            ?.setCompoundDrawablesWithIntrinsicBounds(doneIcon, null, null, null)
        requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)
            .setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )
        requireView().findViewById<AppCompatTextView>(R.id.tvAccept)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings)
            ?.background
            ?.setColorFilter(
                ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor),
                PorterDuff.Mode.SRC_IN
            )
        // The accept button of the info dialog gets a gradient drawable tinted with the primary
        // button colour, and setImageDrawable puts it in place of whatever image the layout gave
        // it.
        val acceptDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient_short)
            .apply {
                addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
            }

        requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept)
            .setImageDrawable(acceptDrawable)
        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept)
            ?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))

        // All four overlay dialogs (info, status, command and task) share the
        // mobileCameraBackgroundColor background tint.
        requireView().findViewById<ConstraintLayout>(R.id.livenessInfoDialogConstraint)
            ?.background
            ?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        requireView().findViewById<ConstraintLayout>(R.id.livenessCheckStatusDialogConstraint)
            ?.background
            ?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        requireView().findViewById<ConstraintLayout>(R.id.livenessCommandDialogConstraint)
            ?.background
            ?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
        requireView().findViewById<ConstraintLayout>(R.id.livenessTaskDialogConstraint)
            ?.background
            ?.setTint(ColorUtils.parse(ThemeInstance.theme.mobileCameraBackgroundColor))
    }

    /**
     * The permission is checked on every start, not only the first one. After the user returns
     * from system settings, a newly granted permission leads straight to initCamera.
     */
    override fun onStart() {
        super.onStart()
        checkPermissionBeforeStartCamera()
    }

    /**
     * The presenter passes in its processor here. CameraView then hands preview frames to it once
     * the camera is open.
     */
    override fun addFrameProcessor(processor: FrameProcessor) =
        requireView().findViewById<CameraView>(R.id.camera).addFrameProcessor(processor)

    /**
     * When true, shows the permission panel with localized texts and routes the settings button to
     * the presenter. When false, hides the panel with gone() and clears the listener, so the
     * button can no longer reach the presenter.
     */
    override fun changeCameraPermissionLayoutVisibility(visibility: Boolean) {
        if (visibility) {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).show()
            requireView().findViewById<AppCompatTextView>(R.id.tvPermissionDescription).text =
                Localization.dictionary.global_shared_accessToCameraDescription_mobile
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).text =
                Localization.dictionary.global_shared_goToSettings_mobile
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener {
                presenter.onClickToGoSettings()
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clCameraPermission).gone()
            requireView().findViewById<AppCompatTextView>(R.id.tvGoToSettings).setOnClickListener(null)
        }
    }

    /**
     * Opens the system details page of this app, addressed by a "package" scheme URI built from
     * the activity's package name, where the user can grant the camera permission by hand.
     */
    override fun openAppSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }
        startActivity(intent)
    }

    /**
     * The info dialog is shown only when neither the status dialog nor the command dialog is
     * visible. If either one is on screen, the call does nothing. Its accept button only hides the
     * info frame and tells the presenter nothing.
     */
    override fun showLivenessInfoDialog() {
        if (!requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog)
                .isVisible && !requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog).isVisible
        ) {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog).show()
            requireView().findViewById<AppCompatImageView>(R.id.ivInfoDialogAccept)
                .setOnClickListener {
                    requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog).gone()
                }
        }
    }

    /**
     * Success form of the shared status dialog: the done icon in the success colour, with a button
     * that calls presenter.onClickStatusOkDialog.
     */
    override fun showLivenessCheckStatusOk() {
        showLivenessStatusDialog(
            image = R.drawable.ic_done_empty,
            imageColor = ColorUtils.parse(ThemeInstance.theme.successColor),
            title = Localization.dictionary.global_shared_wellDone,
            description = Localization.dictionary.liveness_session_success,
            buttonTitle = Localization.dictionary.global_shared_finish
        ) {
            presenter.onClickStatusOkDialog()
        }
    }

    /**
     * Error form of the status dialog. The description is the text passed in, and the button calls
     * presenter.onClickStatusErrorDialog.
     */
    override fun showLivenessCheckStatusError(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_cross,
            imageColor = ColorUtils.parse(ThemeInstance.theme.errorColor),
            title = Localization.dictionary.global_shared_error,
            description = text,
            buttonTitle = Localization.dictionary.global_shared_okGotIt
        ) {
            presenter.onClickStatusErrorDialog()
        }
    }

    /**
     * Warning form of the status dialog, which uses the warning icon and colour. Its button calls
     * presenter.onClickStatusWarningDialog.
     */
    override fun showLivenessWarning(text: String) {
        showLivenessStatusDialog(
            image = R.drawable.ic_warning,
            imageColor = ColorUtils.parse(ThemeInstance.theme.warningColor),
            title = Localization.dictionary.global_session_warning,
            description = text,
            buttonTitle = Localization.dictionary.global_shared_okGotIt
        ) {
            presenter.onClickStatusWarningDialog()
        }
    }

    override fun showLivenessWarningOtherAction(detected: String, task: String) {
        // Builds three lines: the instruction, then the detected action and then the expected
        // action, each mapped through getActionName. A space follows each newline, so the second
        // and third lines start with a space.
        val description =
            "${Localization.dictionary.liveness_errors_followInstructions}\n ${Localization.dictionary.liveness_session_detectedTask} ${getActionName(
                detected
            )}\n ${Localization.dictionary.liveness_session_expectedTask} ${getActionName(task)}"
        // Example: with detected "turnLeft" and task "smile", the second line names the turn-left
        // action and the third the smile action. An unknown key such as "nod" appears as "nod".
        showLivenessWarning(description)
    }

    // Maps a task key to its localized action name; unknown keys are returned as they are
    private fun getActionName(task: String): String {
        return when (task) {
            "tiltLeft" -> Localization.dictionary.liveness_actions_tiltLeftActionName

            "closeEyes" -> Localization.dictionary.liveness_actions_closeEyesActionName

            "tiltRight" -> Localization.dictionary.liveness_actions_tiltRightActionName

            "turnRight" -> Localization.dictionary.liveness_actions_turnRightActionName

            "smile" -> Localization.dictionary.liveness_actions_smileActionName

            "turnLeft" -> Localization.dictionary.liveness_actions_turnLeftActionName

            else -> task
        }
    }

    /**
     * Fills and shows the one status frame that the success, error and warning dialogs share. It
     * does not hide the other overlay frames.
     */
    private fun showLivenessStatusDialog(
        image: Int,
        imageColor: Int,
        title: String,
        description: String,
        buttonTitle: String,
        onClick: () -> Unit
    ) {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog)?.show()
            requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialog)?.apply {
                setImageResource(image)
                setColorFilter(imageColor, PorterDuff.Mode.SRC_IN)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogTitle)?.text = title
            requireView().findViewById<AppCompatTextView>(R.id.tvStatusDialogDescription)?.text = description
            requireView().findViewById<AppCompatTextView>(R.id.tvAccept)?.text = buttonTitle
            // Each call replaces the button's listener. If a second status dialog is shown before
            // the first is dismissed, only the latest onClick runs.
            requireView().findViewById<AppCompatImageView>(R.id.ivStatusDialogAccept)?.setOnClickListener {
                onClick()
            }
        }
    }


    /**
     * Feedback for a completed task: hides the info and task frames, then shows the command frame
     * with a success icon. Last, it vibrates for 150 ms.
     */
    override fun showLivenessCommandGood() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.show()
            // random() picks one of the two phrases on each call, so repeated successes can show
            // either the well-done text or the task-complete text.
            requireView().findViewById<AppCompatTextView>(R.id.tvCommand)?.text =
                arrayOf(
                    Localization.dictionary.global_shared_wellDone,
                    Localization.dictionary.liveness_session_taskComplete
                ).random()

            requireView().findViewById<AppCompatTextView>(R.id.tvCommand)
                .setTextColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
            // The success colour goes on the image view's background drawable. The done icon is
            // then set as its image, which leaves that tint in place.
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)?.background?.colorFilter =
                PorterDuffColorFilter(ColorUtils.parse(ThemeInstance.theme.successColor), PorterDuff.Mode.SRC_IN)
            requireView().findViewById<AppCompatImageView>(R.id.ivCommand)?.setImageResource(R.drawable.ic_done_empty)
            (requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).run {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    vibrate(150)
                } else {
                    vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE))
                }
            }
        }
    }

    /**
     * Shows a new instruction. It is the reverse of showLivenessCommandGood: the command and info
     * frames are removed, and the task frame is shown with the face icon and the given text.
     */
    private fun updateLivenessCommand(text: String) {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessInfoDialog)?.gone()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.show()
            requireView().findViewById<AppCompatImageView>(R.id.ivTask)?.setImageResource(R.drawable.ic_face_simplified)
            requireView().findViewById<AppCompatTextView>(R.id.tvTask)?.text = text
            requireView().findViewById<AppCompatTextView>(R.id.tvTask)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.cameraOverlayTextColor))
            // The tint goes on the drawable that setImageResource just loaded. Done in the other
            // order, the tint would fall on the drawable being replaced.
            requireView().findViewById<AppCompatImageView>(R.id.ivTask)?.drawable?.setTint(
                ColorUtils.parse(
                    ThemeInstance.theme.cameraOverlayTextColor
                )
            )
        }
    }


    /**
     * Each of the four command methods only chooses the localized instruction text for
     * updateLivenessCommand.
     */
    override fun showLivenessCommandSmile() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_smileCommand)
    }

    override fun showLivenessCommandCloseEyes() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_closeEyesCommand)
    }

    override fun showLivenessCommandTurnRight() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_turnRightCommand)
    }

    override fun showLivenessCommandTurnLeft() {
        updateLivenessCommand(Localization.dictionary.liveness_actions_turnLeftCommand)
    }

    override fun hideLivenessCommandDialog() {
        requireActivity().runOnUiThread {
            // hide() leaves the frames invisible but in the layout, where gone() elsewhere
            // removes them.
            requireView().findViewById<FrameLayout>(R.id.frameLivenessTaskDialog)?.hide()
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCommandDialog)?.hide()
        }
    }

    /**
     * Removes the status frame that all three status dialog forms share, whichever of them is
     * showing.
     */
    override fun hideLivenessWarning() {
        requireActivity().runOnUiThread {
            requireView().findViewById<FrameLayout>(R.id.frameLivenessCheckStatusDialog)?.gone()
        }
    }

    /**
     * Called by PermissionRequestFragment. The camera is set up first, and then the request
     * fragment is taken out of the fragment manager.
     */
    override fun permissionGranted(permissionName: String) {
        initCamera()
        removePermissionFragment()
    }

    /**
     * Lets the presenter react to the refusal, then removes the request fragment in the same way
     * as on a grant.
     */
    override fun permissionDenied(messageDenied: String?) {
        presenter.permissionDenied()
        removePermissionFragment()
    }

    /**
     * Chooses between asking for CAMERA and starting the camera at once, based on the current
     * permission state.
     */
    private fun checkPermissionBeforeStartCamera() {
        if (checkIsNeedToShowCameraPermission()) {
            startPermissionFragment(Manifest.permission.CAMERA)
        } else {
            initCamera()
        }
    }

    /**
     * Hides the permission panel, configures the CameraView, and only then starts recognition, so
     * the presenter starts on a camera that is already set up.
     */
    private fun initCamera() {
        changeCameraPermissionLayoutVisibility(false)
        requireView().findViewById<CameraView>(R.id.camera).apply {
            // Binding to viewLifecycleOwner lets CameraView open and close the camera together
            // with the fragment's view lifecycle.
            setLifecycleOwner(viewLifecycleOwner)
            audio = Audio.OFF
            engine = Engine.CAMERA2
            facing = Facing.FRONT
            // With useDeviceOrientation off, CameraView does not take the physical device rotation
            // into account for output orientation.
            useDeviceOrientation = false
            mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS)
            mode = Mode.PICTURE
            preview = Preview.GL_SURFACE
            hdr = Hdr.ON
        }
        presenter.startRecognize()
    }

    /**
     * Returns true when CAMERA is not granted yet, meaning a request is needed.
     */
    private fun checkIsNeedToShowCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * The request fragment reads the permission from its PERMISSION_NAME argument, and the
     * fragment is found again by its TAG when it is removed.
     */
    private fun startPermissionFragment(permission: String) {
        // Setting mListener routes the grant or denial result back to permissionGranted and
        // permissionDenied on this fragment.
        val permissionFragment = PermissionRequestFragment().apply {
            mListener = this@LivenessFragment
            arguments = Bundle().apply {
                putString(PermissionRequestFragment.PERMISSION_NAME, permission)
            }
        }
        // The request fragment is added into the R.id.fragment_permission container under
        // PermissionRequestFragment.TAG, which removePermissionFragment later uses to find it.
        requireFragmentManager().beginTransaction()
            .add(R.id.fragment_permission, permissionFragment, PermissionRequestFragment.TAG)
            .commit()
    }


    /**
     * Returns the commit id when the fragment exists and null when it does not. If the state is
     * already saved, commit throws IllegalStateException; this is logged and the result of Log.e is
     * returned instead.
     */
    private fun removePermissionFragment(): Int? {
        val permissionFragment =
            requireFragmentManager().findFragmentByTag(PermissionRequestFragment.TAG)

        return if (permissionFragment != null) {
            try {
                requireFragmentManager().beginTransaction()
                    .remove(permissionFragment)
                    .commit()
            } catch (exp: IllegalStateException) {
                Log.e(TAG, exp.toString())
            }

        } else {
            null
        }
    }

    /**
     * Sets the localized texts of the info dialog: its title, the three checklist rows and the
     * accept button.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvLivenessTitle).text =
            Localization.dictionary.liveness_info_title
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceInFrame).text =
            Localization.dictionary.liveness_info_faceInFrame
        requireView().findViewById<TextView>(R.id.tvOnlyYouInFrame).text =
            Localization.dictionary.liveness_info_alone
        requireView().findViewById<AppCompatTextView>(R.id.tvFaceIsWellLit).text =
            Localization.dictionary.liveness_info_wellLit
        requireView().findViewById<AppCompatTextView>(R.id.tvInfoDialogAccept).text =
            Localization.dictionary.liveness_preparations_next_mobile
    }

    companion object {
        /**
         * The simple class name is used as the log tag, for example when the request fragment
         * cannot be removed.
         */
        val TAG: String = LivenessFragment::class.java.simpleName
    }
}
