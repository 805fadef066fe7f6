/*
 * Shows the screen where the user chooses whether a document image comes from the gallery or the
 * camera, and hands that choice to a PickDocumentImageContract presenter. Once the fragment's
 * activity is created, it attaches itself to the presenter and starts it. It then wires the click
 * listeners and applies the colours from ThemeInstance.theme to the texts, the status icon and
 * both buttons. setTranslation fills the visible texts from Localization.dictionary. All view
 * lookups go through requireView(), so every method here needs the fragment's view to exist.
 */
package com.sdk.getidlib.ui.features.document_type

import android.graphics.PorterDuff
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.presentation.features.document_type.PickDocumentImageContract
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils

class PickDocumentImageFragment : BaseFragment<PickDocumentImageContract.Presenter>(),
        PickDocumentImageContract.View {

    override val layoutRes: Int = R.layout.fragment_pick_document_image

    /**
     * Resolved lazily, so the presenter instance is first obtained when onActivityCreated touches
     * it.
     */
    override val presenter: PickDocumentImageContract.Presenter by lazy { presenter() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setView comes before onStart, so the presenter already has its view if it calls back
        // during start.
        presenter.also {
            it.setView(this)
            it.onStart()
        }
        // Listeners and colours are applied after the presenter has started.
        setViews()
        setDesign()
    }

    private fun setDesign() {
        // Safe calls skip any view missing from the layout. Text colours go through getHex, while
        // the gallery and camera labels below use parse.
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImageDescription)?.setTextColor(ColorUtils.getHex(ThemeInstance.theme.secondaryTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImage)?.setTextColor(ColorUtils.getHex(ThemeInstance.theme.primaryTextColor))
        requireView().findViewById<ConstraintLayout>(R.id.pick_document_image_container)?.background?.setTint(ColorUtils.parse(ThemeInstance.theme.primaryBackgroundColor))
        // SRC_IN keeps the icon's alpha shape and replaces all its colour with the primary button
        // colour passed through transparentColor80.
        requireView().findViewById<AppCompatImageView>(R.id.ivPassportStatus)
                ?.setColorFilter(ColorTransparentUtils.transparentColor80(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor)), PorterDuff.Mode.SRC_IN)
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.secondaryButtonTextColor))
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromCamera)?.setTextColor(ColorUtils.parse(ThemeInstance.theme.primaryButtonTextColor))
        // The camera button is tinted with the primary colour and the gallery button with the
        // secondary colour.
        changeAcceptBackground()
        changeSecondaryBackground()
    }

    private fun setViews() {
        // Non-null lookups here throw if a view is absent. The camera image and the camera label
        // both call showDocumentImageCamera, so a tap on either opens the camera.
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery).setOnClickListener { presenter.showDocumentImageLibrary() }
        requireView().findViewById<AppCompatImageView>(R.id.ivPickDocumentFromCamera).setOnClickListener { presenter.showDocumentImageCamera() }
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromCamera).setOnClickListener { presenter.showDocumentImageCamera() }
    }


    private fun changeSecondaryBackground() {
        // Loads the same gradient drawable as the camera button, but forces the secondary button
        // colour onto it and sets it as the gallery label's background.
        val material = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient)
        material.addTint(ColorUtils.getHex(ThemeInstance.theme.secondaryButtonBackgroundColor), forceTint = true)
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery)?.setBackgroundDrawable(material)
    }

    private fun changeAcceptBackground() {
        // The tinted gradient becomes the camera ImageView's image content, not its background.
        val material = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_btn_main_gradient)
        material.addTint(ColorUtils.getHex(ThemeInstance.theme.primaryButtonBackgroundColor), forceTint = true)
        requireView().findViewById<AppCompatImageView>(R.id.ivPickDocumentFromCamera)?.setImageDrawable(material)
    }

    /**
     * The gallery and camera labels use the same dictionary keys as PickImageDialogFragment, so
     * both pickers show the same wording.
     */
    override fun setTranslation() {
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImage).text = Localization.dictionary.document_sourceChoice_title
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentImageDescription).text = Localization.dictionary.document_sourceChoice_description
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromGallery).text = Localization.dictionary.document_sourceChoice_galleryOption_mobile
        requireView().findViewById<AppCompatTextView>(R.id.tvPickDocumentFromCamera).text = Localization.dictionary.global_shared_makePhoto
    }
}
