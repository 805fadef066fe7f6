/*
 * The locales the backend offers, plus the one it uses by default.
 */
package com.sdk.getidlib.model.entity.localization

data class LocalesResponse(val locales: List<String>, val default: String)
