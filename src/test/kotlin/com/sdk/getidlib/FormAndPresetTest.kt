/*
 * Checks two things without running a flow. The first test checks that
 * FormFieldCreator.createFormField maps each field type string to a title from
 * Localization.dictionary, a value type and a category, and passes the content and optional flag
 * through. The second checks that a ConfigurationPreset comes back equal after being written to
 * and read from a Parcel. The first test fills only the dictionary entries it needs before
 * creating fields, because titles are read from the shared Localization object.
 */
package com.sdk.getidlib

import android.os.Parcel
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.config.ConfigurationPreset
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormConfig
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import com.sdk.getidlib.utils.FormFieldCreator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormAndPresetTest {

    @Test
    fun eachFieldTypeGivesItsFormField() {
        Localization.dictionary = LocalizationResponse().apply {
            profileData_fieldCategories_email = "Email"
            profileData_fieldCategories_countryOfResidence = "Country"
            profileData_fieldCategories_sex = "Sex"
            profileData_fieldCategories_dateOfBirth = "Born"
            profileData_fieldCategories_dateOfExpiry = "Expires"
            profileData_fieldCategories_lastName = "Last name"
        }
        // An unknown type such as favourite-colour maps to TEXT and CUSTOM, and its title is the
        // lastName entry, as the last row expects.
        val expected = listOf(
            "email" to Triple("Email", FormValueType.TEXT, CategoryType.EMAIL),
            "country-of-residence" to Triple("Country", FormValueType.COUNTRY, CategoryType.COUNTRY_OF_RESIDENCE),
            "gender" to Triple("Sex", FormValueType.SEX, CategoryType.SEX),
            "date-of-birth" to Triple("Born", FormValueType.DATE, CategoryType.DATE_OF_BIRTH),
            "date-of-expiry" to Triple("Expires", FormValueType.DATE, CategoryType.DATE_OF_EXPIRY),
            "favourite-colour" to Triple("Last name", FormValueType.TEXT, CategoryType.CUSTOM)
        )
        // The fourth Fields argument is i % 2 == 0, while isOptional is expected to be its
        // opposite: index 0 passes true and expects isOptional false.
        expected.forEachIndexed { i, (type, field) ->
            val formField = FormFieldCreator.createFormField(Fields(type, "en", "content-$i", i % 2 == 0))
            // The type string serves as the assertion message, so a failure names the field type
            // that broke.
            assertEquals(type, Triple(formField.title, formField.valueType, formField.category), field)
            assertEquals(listOf(type, "content-$i", i % 2 != 0), listOf(formField.fieldType, formField.content, formField.isOptional))
        }
    }

    @Test
    fun presetTravelsThroughAParcelWhole() {
        val preset = ConfigurationPreset(
            flowItems = listOf(FlowScreens.DOCUMENT, FlowScreens.LIVENESS),
            formConfig = FormConfig(listOf(FormFieldCreator.createFormField(Fields("email", "en", "a@b.c", true)))),
            verificationTypes = arrayListOf(VerificationTypesEnum.DATA_EXTRACTION),
            extensions = mapOf("channel" to "app"),
            design = DesignColorSchema(accentColor = "#123456")
        )
        val parcel = Parcel.obtain()
        parcel.writeParcelable(preset, 0)
        // The read position must be rewound to 0 after writing, or readParcelable would start past
        // the data.
        parcel.setDataPosition(0)
        // The check relies on ConfigurationPreset's equals comparing every field, including the
        // lists, the map and the design.
        assertEquals(preset, parcel.readParcelable<ConfigurationPreset>(ConfigurationPreset::class.java.classLoader))
        // recycle returns the Parcel to the pool; it must not be used after this.
        parcel.recycle()
    }
}
