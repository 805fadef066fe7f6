/*
 * Parcelable form description: a list of fields, which is empty by default. The enums list the
 * kinds of value a field takes and the categories a field can belong to.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FormConfig(var fields: List<FormField> = emptyList()) : Parcelable

enum class FormValueType { TEXT, COUNTRY, SEX, DATE }

enum class CategoryType {
    EMAIL, PHONE_NUMBER, CITY_OF_RESIDENCE, COUNTRY_OF_RESIDENCE, NATIONALITY, ADDRESS, SEX, PERSONAL_NUMBER,
    DATE_OF_BIRTH, FIRST_NAME, LAST_NAME, DOCUMENT_NUMBER, DATE_OF_EXPIRY, DATE_OF_ISSUE, CUSTOM
}
