/*
 * Possible document-check conclusions, each paired with its lowercase hyphenated string form.
 */
package com.sdk.getidlib.model.entity.documents

enum class DocumentSidesConclusionEnum(val value: String) {
    ALL_SIDES_PROVIDED("all-sides-provided"),
    OK("ok"),
    DIFFERENT_DOCUMENTS("different-documents"),
    FRONT_SIDE_MISSING("front-side-missing"),
    BACK_SIDE_MISSING("back-side-missing"),
    PHOTO_ISSUES("photo-issues"),
    UNKNOWN_SIDES("unknown-sides")
}
