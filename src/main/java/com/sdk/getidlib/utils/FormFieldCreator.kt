/*
 * Turns one configuration field descriptor into a FormField for the profile-data form. It does
 * this with a single match on the field's type string, which picks a localized label, an input
 * value type and a category. Every branch also passes the raw type string through, copies content
 * unchanged and inverts required into isOptional. Localization.dictionary is read on each call, so
 * labels come from whatever dictionary is loaded at that moment.
 */
package com.sdk.getidlib.utils

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.entity.configuration.Fields

/**
 * Holds no state, so createFormField can be called once per field, in any order and as often as
 * needed.
 */
object FormFieldCreator {

    /**
     * Each branch builds the FormField the same way: label, value type, category, the original
     * fieldType, content, and isOptional set to !required. For example, a field with required =
     * true yields isOptional = false, and required = false yields isOptional = true.
     */
    fun createFormField(field: Fields): FormField {
        // Matching is exact and case-sensitive string equality. For example, "Email" or "email "
        // matches no branch and goes to the else branch.
        when(field.fieldType) {
            "email" -> {
                // Email uses free TEXT input, and the EMAIL category is what sets it apart from
                // the other text fields.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_email,
                    FormValueType.TEXT,
                    CategoryType.EMAIL,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "phone-number" -> {
                // Phone numbers are also plain TEXT input, and only the PHONE_NUMBER category
                // marks them.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_phone,
                    FormValueType.TEXT,
                    CategoryType.PHONE_NUMBER,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "city-of-residence" -> {
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_cityOfResidence,
                    FormValueType.TEXT,
                    CategoryType.CITY_OF_RESIDENCE,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "country-of-residence" -> {
                // Country of residence uses the COUNTRY value type instead of TEXT, the same value
                // type the nationality branch uses.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_countryOfResidence,
                    FormValueType.COUNTRY,
                    CategoryType.COUNTRY_OF_RESIDENCE,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "nationality" -> {
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_nationality,
                    FormValueType.COUNTRY,
                    CategoryType.NATIONALITY,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "address" -> {
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_address,
                    FormValueType.TEXT,
                    CategoryType.ADDRESS,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "sex", "gender" -> {
                // Both "sex" and "gender" map to the SEX value type, the SEX category and the sex
                // label. fieldType keeps whichever string arrived, so an input of "gender" stays
                // "gender" in the result.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_sex,
                    FormValueType.SEX,
                    CategoryType.SEX,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "personal-number" -> {
                // Personal number is treated as TEXT rather than as a numeric type, so any
                // characters the value holds are accepted as given.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_personalNumber,
                    FormValueType.TEXT,
                    CategoryType.PERSONAL_NUMBER,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "date-of-birth" -> {
                // Date of birth is one of three DATE-typed branches, together with date of expiry
                // and date of issue. Each keeps its own category so the three dates stay distinct.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_dateOfBirth,
                    FormValueType.DATE,
                    CategoryType.DATE_OF_BIRTH,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "first-name" -> {
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_firstName,
                    FormValueType.TEXT,
                    CategoryType.FIRST_NAME,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "last-name" -> {
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_lastName,
                    FormValueType.TEXT,
                    CategoryType.LAST_NAME,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "document-number" -> {
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_documentNumber,
                    FormValueType.TEXT,
                    CategoryType.DOCUMENT_NUMBER,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "date-of-expiry" -> {
                // Expiry date uses DATE input like the other two date branches and differs only in
                // its label and the DATE_OF_EXPIRY category.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_dateOfExpiry,
                    FormValueType.DATE,
                    CategoryType.DATE_OF_EXPIRY,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            "date-of-issue" -> {
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_dateOfIssue,
                    FormValueType.DATE,
                    CategoryType.DATE_OF_ISSUE,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
            else -> {
                // Any type string not listed above becomes a TEXT field in the CUSTOM category.
                // Because fieldType is passed through unchanged, callers can still tell custom
                // fields apart by their original type.
                return FormField(
                    Localization.dictionary.profileData_fieldCategories_lastName,
                    FormValueType.TEXT,
                    CategoryType.CUSTOM,
                    field.fieldType,
                    content = field.content,
                    isOptional = !field.required
                )
            }
        }


    }
}
