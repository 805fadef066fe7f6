/*
 * Drives the country and document choice. onStart fills the view from the configured document flow
 * and preselects a country. The view's picks are matched back to configured entries and stored in
 * DocumentTypeRepository. Continue leads on to image capture through DocumentImagePresenter. Call
 * setPhoneLocale before onStart so that the phone's country can serve as a default.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import java.util.Locale

/**
 * The choice of the country and of one of its documents.
 */
class ChoosingDocumentTypePresenter : DocumentImagePresenter<ChoosingDocumentTypeContract.View>(),
    ChoosingDocumentTypeContract.Presenter {

    override var flowScreen: String? = Screens.DocumentType.screenKey
    override var eventScreenName: String? = EventScreenType.DOCUMENT_TYPE
    private var phoneCountry: String? = null
    /**
     * Re-read on each access; this is an empty list when no document flow is configured.
     */
    private val countries get() = documentTypeRepository.documentFlow?.countriesDocumentTypes.orEmpty()

    /**
     * Falls back to the code itself: "DE" shows as its name from countryNames, or as "DE" when
     * that map lacks it.
     */
    private fun nameOf(country: String) = documentTypeRepository.countryNames[country] ?: country

    override fun setPhoneLocale(locale: Locale) {
        phoneCountry = locale.country
    }

    override fun onStart() {
        view.changeTitleToolbar(Localization.dictionary.document_shared_documentPhoto)
        view.setAgreeButtonTitle(Localization.dictionary.global_shared_continue)
        view.screenDescriptionContent(Localization.dictionary.document_choice_description)
        view.setCountriesDropDown(ArrayList(countries.map { nameOf(it.country) }))
        // A country already stored wins over the phone's country, and either one is kept only when
        // a configured entry has that code. With a phone country of "FR" and only "DE" configured,
        // the result is null and the dropdown stays blank.
        val current = (documentTypeRepository.country ?: phoneCountry)?.takeIf { code -> countries.any { it.country == code } }
        view.showDropDownView(FormField(title = current?.let { nameOf(it) } ?: String.empty))
        // Passes the display name, because selectedCountry matches by name.
        current?.let { selectedCountry(nameOf(it)) }
        // The callback runs only when the backend answers 409.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) { showDialogEaAlreadyExists() }
    }

    override fun selectedCountry(country: String) {
        // A name that matches no configured country leaves the state and the view unchanged.
        val chosen = countries.find { nameOf(it.country) == country } ?: return
        // Choosing another country drops the old country's document. Choosing the same country
        // again keeps it, so the continue button stays active.
        if (chosen.country != documentTypeRepository.country) documentTypeRepository.document = null
        documentTypeRepository.country = chosen.country
        view.changeAcceptButtonState(documentTypeRepository.document != null)
        // A blank Document stands in for the selection when none is chosen.
        view.showDocumentList(ArrayList(chosen.documentTypes), documentTypeRepository.document ?: Document())
    }

    override fun selectedDocument(title: String) {
        val documents = countries.find { it.country == documentTypeRepository.country }?.documentTypes
        // A title that matches nothing sets the document to null, which turns continue off.
        documentTypeRepository.document = documents?.find { it.title == title }
        view.changeAcceptButtonState(documentTypeRepository.document != null)
    }

    override fun onClickAgree() {
        // The pick dialog appears only when the flow explicitly allows gallery images. A missing
        // configuration goes straight to the camera.
        if (documentTypeRepository.documentFlow?.allowFromGallery == true) view.showPickImageDialog()
        else showDocumentImageCamera()
    }
}
