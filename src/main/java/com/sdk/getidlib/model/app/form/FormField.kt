/*
 * Holds one form entry: its title, value type, category, optional file and entered content, with a
 * default for every property. Parcelable lets it be put into intents or bundles.
 */
package com.sdk.getidlib.model.app.form

import android.os.Parcelable
import com.sdk.getidlib.helpers.empty
import java.io.File
import java.util.UUID
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FormField(
    var title: String = "Title",
    var valueType: FormValueType = FormValueType.TEXT,
    var category: CategoryType = CategoryType.CUSTOM,
    var fieldType: String? = String.empty,
    var file: File? = null,
    var content: String = String.empty,
    var isOptional: Boolean = false
) : Parcelable {
    // Generated per instance; not part of equality, copy or the parcel
    var id: String = UUID.randomUUID().toString()
}
