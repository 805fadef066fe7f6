/*
 * Adds String.empty, which ChoosingDocumentTypePresenter uses as a blank dropdown title.
 */
package com.sdk.getidlib.helpers

val String.Companion.empty: String get() = ""
