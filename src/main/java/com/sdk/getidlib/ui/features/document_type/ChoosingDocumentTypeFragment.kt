/*
 * Lets the user pick a country from a dropdown and a document type from a radio list, then agree
 * to continue. Each choice goes to ChoosingDocumentTypePresenter, and the presenter drives the
 * screen back through the ChoosingDocumentTypeContract.View overrides. On activity creation the
 * fragment first passes the phone locale, then attaches itself and starts the presenter, and only
 * after that wires listeners and applies colours. All colours come from ThemeInstance.theme. Field
 * borders are rebuilt as rounded GradientDrawables each time a field's active state changes.
 */
package com.sdk.getidlib.ui.features.document_type

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.reginald.editspinner.EditSpinner
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.utils.ColorTransparentUtils
import com.sdk.getidlib.app.utils.addTint
import com.sdk.getidlib.app.utils.gone
import com.sdk.getidlib.app.utils.setTextColor
import com.sdk.getidlib.app.utils.show
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypeContract
import com.sdk.getidlib.presentation.features.document_type.ChoosingDocumentTypePresenter
import com.sdk.getidlib.ui.common.CustomArrayAdapter
import com.sdk.getidlib.ui.global.BaseFragment
import com.sdk.getidlib.utils.ColorUtils.getHex
import com.sdk.getidlib.utils.ColorUtils.parse
import kotlinx.android.synthetic.main.fragment_choosing_document_type.*
import java.util.Locale

class ChoosingDocumentTypeFragment :
    BaseFragment<ChoosingDocumentTypeContract.Presenter>(),
    ChoosingDocumentTypeContract.View {

    override val layoutRes: Int = R.layout.fragment_choosing_document_type

    /**
     * Created lazily on first access, which is setCurrentCountry inside onActivityCreated.
     */
    override val presenter: ChoosingDocumentTypeContract.Presenter by lazy {
        ChoosingDocumentTypePresenter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before setView and onStart, so the presenter already has the locale when it starts.
        setCurrentCountry()
        presenter.apply {
            setView(this@ChoosingDocumentTypeFragment)
            onStart()
        }
        // Listeners are attached only after onStart. A document list drawn during onStart checks
        // its button before the group listener exists, so that first check is not reported to
        // presenter.selectedDocument. setViews also resets the accept button to disabled,
        // overriding any state set during onStart.
        setViews()
        setDesign()
    }

    private fun setDesign() {
        tvShortDescription?.setTextColor(ThemeInstance.theme.secondaryTextColor.parse())
        // ivAccept.isEnabled is false here, because setViews has just disabled it.
        changeAcceptBackground(ivAccept.isEnabled)
    }

    override fun setAgreeButtonTitle(title: String) {
        tvAccept.text = title
    }

    override fun showDropDownView(currentCountry: FormField) {
        eSField.show()
        eSField.hint = currentCountry.title
        eSField.setTextColor(ThemeInstance.theme.primaryTextColor.getHex())

        // A blank title leaves only the hint and an inactive border. Otherwise the title is shown
        // as text with the active border.
        if (currentCountry.title.isBlank()) setupBackgroundState(eSField)
        else {
            eSField.text = currentCountry.title
            setupBackgroundState(eSField, true)
        }
        setFieldType(eSField)

        // The text set above happens before this watcher is added, so it is not reported. Every
        // later change, such as a dropdown pick, marks the border active and sends the text to the
        // presenter. A null Editable becomes the string "null". Each call adds another watcher.
        eSField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(entry: Editable?) {
                setupBackgroundState(eSField, true)
                presenter.selectedCountry(entry.toString())
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(entry: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    /**
     * The adapter uses the theme's primary text and background colours. Picking an entry changes
     * the field text, which fires the watcher from showDropDownView.
     */
    override fun setCountriesDropDown(countryList: ArrayList<String>) {
        val adapter = CustomArrayAdapter(
            requireContext(),
            R.layout.simple_spinner_item_white,
            countryList,
            ThemeInstance.theme.primaryTextColor.parse(),
            ThemeInstance.theme.primaryBackgroundColor.parse()
        )
        eSField.setAdapter(adapter)
    }

    override fun showDocumentList(
        documentList: ArrayList<Document>,
        selectedDocument: Document
    ) {
        // Clearing first lets repeated calls rebuild the list instead of appending duplicates.
        radioGroup.removeAllViews()
        documentList.forEach { field ->
            val radioButton = initRadioButton().apply {
                setupRadio(this, field)
            }
            radioGroup.addView(radioButton)
            // The button is checked after addView, so RadioGroup tracks it and fires the group
            // listener if one is set. Matching is by title, not by object identity.
            radioButton.isChecked = field.title == selectedDocument.title
        }
    }

    override fun screenDescriptionContent(description: String?) {
        tvShortDescription.apply {
            // Only null hides the description; an empty string is still shown.
            if (description == null) gone()
            else {
                text = description
                show()
            }
        }
    }

    /**
     * The image and the label are enabled together, and both route clicks to onClickAgree.
     */
    override fun changeAcceptButtonState(isActive: Boolean) {
        changeAcceptBackground(isActive)
        setBtnAcceptTextColor(isActive)
        ivAccept.isEnabled = isActive
        tvAccept.isEnabled = isActive
    }

    override fun showPickImageDialog() {
        val pickImageDialogFragment = PickImageDialogFragment()
        // Each callback dismisses the dialog before asking the presenter to open the camera or the
        // library.
        pickImageDialogFragment.pickImageFromCameraClicked = {
            pickImageDialogFragment.dismiss()
            presenter.showDocumentImageCamera()
        }
        pickImageDialogFragment.pickImageFromLibraryClicked = {
            pickImageDialogFragment.dismiss()
            presenter.showDocumentImageLibrary()
        }
        pickImageDialogFragment.show(childFragmentManager, null)
    }

    /**
     * The accept button with the full gradient, whatever its state. The ?. calls allow the view not
     * to be there yet; the overload below, which setDesign uses, tracks the enabled state.
     */
    private fun changeAcceptBackground() {
        val drawable =
            AppCompatResources.getDrawable(context!!, R.drawable.ic_btn_main_gradient)
        drawable.addTint(
            ThemeInstance.theme.primaryButtonBackgroundColor
                .getHex(), true
        )
        ivAccept?.setImageDrawable(drawable)
    }

    private fun setCurrentCountry() {
        presenter.setPhoneLocale(getPhoneLocale())
    }

    private fun getPhoneLocale(): Locale {
        // On API 24 and later the first entry of the locale list is used; earlier versions use the
        // single configuration locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            resources.configuration.locales.get(0)
        } else {
            resources.configuration.locale
        }
    }

    private fun setViews() {
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val radio = group.findViewById<AppCompatRadioButton>(checkedId)
            // The hint holds the document title set in setupRadio, while the visible text is the
            // translated name. So the presenter receives the title, not the label.
            val title = radio.hint.toString()
            presenter.selectedDocument(title)
        }
        ivAccept.setOnClickListener {
            presenter.onClickAgree()
        }
        tvAccept.setOnClickListener {
            presenter.onClickAgree()
        }
        changeAcceptButtonState(false)
    }

    /**
     * context!! throws if the fragment is detached. The isActive flag picks the opaque or alpha
     * drawable and is also passed on to addTint.
     */
    private fun changeAcceptBackground(isActive: Boolean) {
        val drawable =
            AppCompatResources.getDrawable(
                context!!,
                if (isActive) R.drawable.ic_btn_main_gradient
                else R.drawable.ic_btn_main_gradient_alpha
            )
        drawable.addTint(
            ThemeInstance.theme.primaryButtonBackgroundColor
                .getHex(), isActive
        )
        ivAccept.setImageDrawable(drawable)
    }

    private fun setBtnAcceptTextColor(isActive: Boolean) {
        // An inactive button uses the 80 variant of the button text colour. The update is skipped
        // when no context is attached.
        val color =
            if (isActive) ThemeInstance.theme.primaryButtonTextColor.parse()
            else
                ColorTransparentUtils.transparentColor80(
                    ThemeInstance.theme.primaryButtonTextColor
                        .getHex()
                )
        context?.let {
            tvAccept.setTextColor(color)
        }
    }

    /**
     * The default of false gives the plain inputBorderColor; true gives inputActiveBorderColor.
     */
    private fun setupBackgroundState(view: View, isActive: Boolean = false) {
        val tintColor =
            if (isActive) ThemeInstance.theme.inputActiveBorderColor.parse()
            else ThemeInstance.theme.inputBorderColor.parse()
        view.background = setupGradientDrawable(tintColor)
    }

    private fun setupGradientDrawable(
        tintColor: Int
    ): GradientDrawable {
        val eightDP = resources.getDimension(R.dimen.eight_dp)
        // The stroke width is truncated to whole pixels, e.g. 1.5 dp at density 1.5 gives 2.25 px,
        // which becomes 2.
        val oneAndHalfDpInPx = resources.getDimension(R.dimen.one_and_half).toInt()

        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The eight values are x/y radius pairs for the four corners, so every corner gets the
            // same 8 dp radius.
            cornerRadii =
                floatArrayOf(eightDP, eightDP, eightDP, eightDP, eightDP, eightDP, eightDP, eightDP)
            setStroke(oneAndHalfDpInPx, tintColor)
        }
    }

    private fun setFieldType(editSpinner: EditSpinner) {
        // Not editable, so the text can change only through dropdown choices. The arrow takes the
        // button background colour.
        editSpinner.setEditable(false)
        val imageDrawable = ContextCompat.getDrawable(
            editSpinner.context, R.drawable.ic_arrow_down_white
        )
        imageDrawable?.setTint(
            ThemeInstance.theme.primaryButtonBackgroundColor
                .parse()
        )
        editSpinner.setDropDownDrawable(imageDrawable)
    }

    private fun initRadioButton() = layoutInflater.inflate(
        R.layout.view_document_field, null
    ).findViewById<AppCompatRadioButton>(R.id.radioButton)

    private fun setupRadio(item: AppCompatRadioButton, field: Document) {
        with(item) {
            // A generated id lets the group listener find this button again by checkedId.
            id = View.generateViewId()
            layoutParams = initLayoutParams(this)
            setText(getTranslatedDocument(field.name))
            hint = field.title

            // At this point the button is not yet checked, so it starts with the inactive border
            // and icon. The listener below updates them once showDocumentList checks it.
            setupBackgroundState(this, isChecked)
            val tintColor = ColorTransparentUtils.transparentColor30(
                ThemeInstance.theme.primaryButtonBackgroundColor
                    .getHex()
            )
            val imageDrawableInactive = ContextCompat.getDrawable(
                context, R.drawable.ic_cb_main_circle_inactive
            )
            imageDrawableInactive?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
            this.setCompoundDrawablesWithIntrinsicBounds(
                null, null, imageDrawableInactive,
                null
            )
            // Checking swaps in the active layered icon, whose circle_done layer is filled with
            // the 80 variant. Unchecking restores the inactive icon tinted with the 30 variant.
            // Both cases also refresh the border.
            setOnCheckedChangeListener { _, isChecked ->
                val tintColor =
                    if (isChecked)
                        ColorTransparentUtils.transparentColor80(
                            ThemeInstance.theme.primaryButtonBackgroundColor
                                .getHex()
                        )
                    else
                        ColorTransparentUtils.transparentColor30(
                            ThemeInstance.theme.primaryButtonBackgroundColor
                                .getHex()
                        )
                if (isChecked) {
                    val imageDrawableActive =
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_cb_main_circle_active
                        ) as LayerDrawable
                    val circle = imageDrawableActive
                        .findDrawableByLayerId(
                            R.id.circle_done
                        ) as GradientDrawable
                    circle.setColor(tintColor)
                    this.setCompoundDrawablesWithIntrinsicBounds(
                        null, null,
                        imageDrawableActive,
                        null
                    )
                } else {
                    val drawableInactive =
                        ContextCompat.getDrawable(context, R.drawable.ic_cb_main_circle_inactive)
                    drawableInactive?.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                    this.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, drawableInactive,
                        null
                    )
                }

                setupBackgroundState(this, isChecked)
            }
            setTextColor(ThemeInstance.theme.secondaryTextColor.parse())
        }
    }

    /**
     * Known keys map to localized labels, and any other name is shown unchanged. A null name
     * reaches name!! and throws.
     */
    private fun getTranslatedDocument(name: String?): String {
        return when (name) {
            "passport" -> Localization.dictionary
                .document_types_passport
            "driving-licence" -> Localization.dictionary
                .document_types_drivingLicence
            "id-card" -> Localization.dictionary
                .document_types_idCard
            "tax-card" -> Localization.dictionary
                .document_types_tax_card
            "residence-permit" -> Localization.dictionary
                .document_types_residencePermit
            "voter-card" -> Localization.dictionary
                .document_types_voterCard
            else -> name!!
        }
    }

    /**
     * Full width and 60 dp tall, with a 16 dp gap above each button.
     */
    private fun initLayoutParams(item: AppCompatRadioButton): RadioGroup.LayoutParams {
        val height = item.resources.getDimension(R.dimen.sixty_dp).toInt()
        val top = item.resources.getDimension(R.dimen.sixteen_dp).toInt()

        return RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        ).apply {
            topMargin = top
        }

    }

    /**
     * showDropDownView and screenDescriptionContent also write these two fields, so whichever call
     * runs last decides what is shown.
     */
    override fun setTranslation() {
        tvShortDescription.text = Localization.dictionary
            .document_choice_description
        eSField.hint = Localization.dictionary
            .document_choice_countryPlaceholder
    }
}
