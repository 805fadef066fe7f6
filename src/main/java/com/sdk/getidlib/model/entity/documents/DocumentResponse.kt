/*
 * Result of the document upload: a code, a conclusion, the stored file ids and the extracted
 * fields.
 */
package com.sdk.getidlib.model.entity.documents

import com.sdk.getidlib.model.entity.configuration.Fields

data class DocumentResponse(
    val responseCode: Int,
    val conclusion: String?,
    val fileIds: FileIds?,
    val extractedData: List<Fields>?
)

data class FileIds(val front: String?, val back: String?)
