/*
 * Runs the loading step screen. While data is sent it shows an animated progress image, and on
 * failure it swaps to an error box with cancel, later and try-again actions. When the activity is
 * created, the fragment hands itself to a lazily built LoadingPresenter and starts it. It then
 * wires the animation and click listeners and tints each element from ThemeInstance colors.
 * showProgressView, showErrorView and setTranslation are the contract methods that switch
 * containers and fill texts. Every lookup goes through view!!, so these methods throw if the
 * fragment has no view at that moment.
 */
package com.sdk.getidlib.ui.features.loading

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.presentation.features.loading.LoadingContract
import com.sdk.getidlib.presentation.features.loading.LoadingPresenter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

/**
 * Main loading step class.
 * Contains progress bar and error view. It also listen some clicks
 */

class LoadingFragment :
    BaseFragment<LoadingContract.Presenter>(),
    LoadingContract.View {

    override val layoutRes = R.layout.fragment_loading
    /**
     * Built on first access, so setView, onStart and every click listener use this one presenter
     * instance.
     */
    override val presenter: LoadingContract.Presenter by lazy { LoadingPresenter() }

    companion object {
        /**
         * Number of discrete positions the progress animation steps through per cycle;
         * getLoadAnimation quantizes its progress with it.
         */
        private const val ANIM_FRAME_COUNT = 20
    }

    /**
     * setView runs before onStart so the presenter already holds this view; initView and setDesign
     * come after, so listeners and theme tints are only in place once onStart has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        presenter.run {
            setView(this@LoadingFragment)
            onStart()
            initView()
            setDesign()
        }
    }

    /**
     * Set style for ui elements
     */
    private fun setDesign() {
        // The ?. calls skip tinting when the container or its background is absent, but view!!
        // still throws without a root view.
        view!!.findViewById<ConstraintLayout>(R.id.loading_container)
            ?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        // SRC_IN keeps the image's alpha shape and fills it with the primary button color as
        // adjusted by transparentColor80.
        view!!.findViewById<AppCompatImageView>(R.id.ivAnim)
            ?.setColorFilter(
                ColorTransparentUtils.transparentColor80(
                    ColorUtils.getHex(
                        ThemeInstance.theme.primaryButtonBackgroundColor
                    )
                ), PorterDuff.Mode.SRC_IN
            )
        // Cancel and Later get the same filter on their background drawables; their text colors
        // are set separately further down.
        view!!.findViewById<AppCompatTextView>(R.id.tvCancel)
            ?.background?.setColorFilter(
                ColorTransparentUtils.transparentColor80(
                    ColorUtils.getHex(
                        ThemeInstance.theme.primaryButtonBackgroundColor
                    )
                ), PorterDuff.Mode.SRC_IN
            )
        view!!.findViewById<AppCompatTextView>(R.id.tvLater)
            ?.background?.setColorFilter(
                ColorTransparentUtils.transparentColor80(
                    ColorUtils.getHex(
                        ThemeInstance.theme.primaryButtonBackgroundColor
                    )
                ), PorterDuff.Mode.SRC_IN
            )
        // The progress text and the error description use transparentColor70, while the error
        // title uses transparentColor90 on the primary text color.
        view!!.findViewById<AppCompatTextView>(R.id.tvSending)
            ?.setTextColor(
                ColorTransparentUtils.transparentColor70(
                    ColorUtils.getHex(ThemeInstance.theme.primaryTextColor)
                )
            )

        view!!.findViewById<AppCompatTextView>(R.id.tvError)
            ?.setTextColor(
                ColorTransparentUtils.transparentColor90(
                    ColorUtils.getHex(ThemeInstance.theme.primaryTextColor)
                )
            )
        view!!.findViewById<AppCompatTextView>(R.id.tvErrorDescription)
            ?.setTextColor(
                ColorTransparentUtils.transparentColor70(
                    ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor)
                )
            )
        // Button labels take the secondary button text color; this call and the next use the
        // lookup result without ?., unlike the tints above.
        view!!.findViewById<AppCompatTextView>(R.id.tvCancel)
            .setTextColor(
                ColorTransparentUtils.transparentColor90(
                    ColorUtils.getHex( ThemeInstance.theme.secondaryButtonTextColor)
                )
            )
        view!!.findViewById<AppCompatTextView>(R.id.tvLater)
            .setTextColor(
                ColorTransparentUtils.transparentColor90(
                    ColorUtils.getHex( ThemeInstance.theme.secondaryButtonTextColor)
                )
            )
        // The try-again image is handled apart because it gets its own gradient drawable instead
        // of a color filter.
        changeAcceptBackground()
    }

    /**
     * Shows progress bar
     */
    override fun showProgressView() {
        // Each of these two methods shows one container and hides the other, so after either call
        // only one of progress and error is showing.
        view!!.findViewById<ConstraintLayout>(R.id.clSending).show()
        view!!.findViewById<ConstraintLayout>(R.id.clLoadingError).gone()
    }

    /**
     * Hides progress bar and shows error box
     */
    override fun showErrorView() {
        view!!.findViewById<ConstraintLayout>(R.id.clSending).gone()
        view!!.findViewById<ConstraintLayout>(R.id.clLoadingError).show()
    }

    /**
     * Both the try-again text and its icon call onClickTryAgain, so a tap on either retries.
     */
    private fun initView() {
        view!!.findViewById<AppCompatImageView>(R.id.ivAnim)
            .startAnimation(getLoadAnimation())

        view!!.findViewById<AppCompatTextView>(R.id.tvCancel).setOnClickListener {
            presenter.onClickCancel()
        }

        view!!.findViewById<AppCompatTextView>(R.id.tvLater).setOnClickListener {
            presenter.onClickLater()
        }

        view!!.findViewById<AppCompatTextView>(R.id.tvTryAgain).setOnClickListener {
            presenter.onClickTryAgain()
        }

        view!!.findViewById<AppCompatImageView>(R.id.ivTryAgain).setOnClickListener {
            presenter.onClickTryAgain()
        }
    }

    /**
     * Creates progress bar animation
     */
    private fun getLoadAnimation(): Animation {
        // The loaded animation's duration is overridden to 1000 ms. Example with 20 frames: input
        // 0.437 gives 8.74, truncated to 8, so the output is 0.4. The output holds at 0.4 until
        // input reaches 0.45, and every output is a multiple of 0.05.
        return AnimationUtils.loadAnimation(context, R.anim.progress_anim).apply {
            duration = 1000
            // Steps the animation through a fixed number of frames
            interpolator = Interpolator { input ->
                (input * ANIM_FRAME_COUNT).toInt() / ANIM_FRAME_COUNT.toFloat()
            }
        }
    }

    /**
     * Changes try again button background
     */
    private fun changeAcceptBackground() {
        // Loads the gradient drawable from resources on each call and tints it with the primary
        // button background color before it replaces the image.
        val drawable = AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient).apply {
            addTint(
                ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor),
                true
            )
        }
        view!!.findViewById<AppCompatImageView>(R.id.ivTryAgain)?.setImageDrawable(drawable)
    }

    /**
     * Every label text comes from Localization.dictionary, so the displayed wording changes only
     * when that dictionary does.
     */
    override fun setTranslation() {
        view!!.findViewById<AppCompatTextView>(R.id.tvSending).text = Localization.dictionary.submission__sendingData
        view!!.findViewById<AppCompatTextView>(R.id.tvError).text = Localization.dictionary.errors_verifyData_title
        view!!.findViewById<AppCompatTextView>(R.id.tvErrorDescription).text = Localization.dictionary.errors_verifyData_description
        view!!.findViewById<AppCompatTextView>(R.id.tvCancel).text = Localization.dictionary.global_shared_cancel
        view!!.findViewById<AppCompatTextView>(R.id.tvLater).text = Localization.dictionary.global_shared_tryLater
        view!!.findViewById<AppCompatTextView>(R.id.tvTryAgain).text = Localization.dictionary.global_shared_tryAgain
    }
}
