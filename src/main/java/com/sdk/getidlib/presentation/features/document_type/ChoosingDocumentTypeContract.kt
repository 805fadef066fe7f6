/*
 * MVP contract for the country and document choice screen. The presenter drives the view's
 * dropdown, document list and continue button. The view reports the user's picks back as a
 * country's display name and a document's title.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.global.BaseContract
import java.util.Locale

interface ChoosingDocumentTypeContract {
    interface View : BaseContract.View {
        fun setAgreeButtonTitle(title: String)
        /**
         * The field's title is the shown country name, and it is empty when no country is
         * preselected.
         */
        fun showDropDownView(currentCountry: FormField)
        fun setCountriesDropDown(countryList: ArrayList<String>)
        fun showDocumentList(documentList: ArrayList<Document>, selectedDocument: Document)
        fun screenDescriptionContent(description: String?)
        fun changeAcceptButtonState(isActive: Boolean)
        fun showPickImageDialog()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun setPhoneLocale(locale: Locale)
        /**
         * Receives the display name, not the code; the presenter maps it back.
         */
        fun selectedCountry(country: String)
        /**
         * Matched against Document.title, not Document.name.
         */
        fun selectedDocument(title: String)
        fun onClickAgree()
        fun showDocumentImageCamera()
        fun showDocumentImageLibrary()
    }
}
