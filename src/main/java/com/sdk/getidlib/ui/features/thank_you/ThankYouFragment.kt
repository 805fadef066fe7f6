/*
 * Shows the closing thank-you screen. Both accept controls are wired to end the SDK, and the
 * fragment then attaches itself to the presenter and starts it. Its views are then coloured from
 * the current theme. The presenter supplies text through the view callbacks, and setTranslation
 * fills the same title and description views from the dictionary.
 */
package com.sdk.getidlib.ui.features.thank_you

import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.presentation.features.thank_you.ThankYouContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils
import kotlinx.android.synthetic.main.fragment_thank_you.view.*

class ThankYouFragment : BaseFragment<ThankYouContract.Presenter>(), ThankYouContract.View {

    override val layoutRes: Int = R.layout.fragment_thank_you

    override val presenter: ThankYouContract.Presenter by presenterInitializer()

    // Click listeners are attached before the presenter starts, and theming runs only after
    // presenter.onStart.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setViews()
        presenter.setView(this)
        presenter.onStart()
        setDesign()
    }

    private fun setDesign() {
        requireView().ivFace.drawable.setTint(ColorUtils.parse(ThemeInstance.theme.accentColor ))
        requireView().ivDividerThankYou.drawable.setTint(ColorUtils.parse(ThemeInstance.theme.primaryButtonBackgroundColor ))
        // Title and description colours go through transparentColor70 on the theme colour's hex
        // form, while the button text uses the parsed colour directly.
        requireView().tvTitle.setTextColor(ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor)))
        requireView().tvShortDescription.setTextColor(ColorTransparentUtils.transparentColor70(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor)))
        requireView().tvAccept.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor ))
        changeAcceptBackground()
    }

    private fun setViews() {
        // The accept image and its label share one action, so a tap on either calls finishSdk.
        requireView().ivAccept.setOnClickListener {
            presenter.finishSdk()
        }

        requireView().tvAccept.setOnClickListener {
            presenter.finishSdk()
        }
    }

    override fun setAgreeButtonTitle(title: String) {
        requireView().tvAccept.text = title
    }

    override fun showTitle(title: String) {
        requireView().tvTitle.text = title
    }

    override fun showDetailsText(detailsText: String) {
        requireView().tvShortDescription.text = detailsText
    }

    private fun changeAcceptBackground() {
        // context!! throws if the fragment is not attached to a context, so this must run while
        // the view exists.
        val icon = AppCompatResources.getDrawable(
            context!!,
            R.drawable.ic_btn_main_gradient
        ).apply {
            addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), true)
        }
        requireView().ivAccept.setImageDrawable(icon)
    }

    // Writes to the same views as showTitle and showDetailsText, so whichever call runs last
    // decides the shown text.
    override fun setTranslation() {
        requireView().tvTitle.text = Localization.dictionary.thanks__header
        requireView().tvShortDescription.text = Localization.dictionary.thanks__description
    }
}
