/*
 * Optional label map and external id, both null by default.
 */
package com.sdk.getidlib.model.app.metadata

data class Metadata(val labels: Map<String, String>? = null, val externalId: String? = null)
