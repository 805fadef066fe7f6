/*
 * Mutable holder that DI shares by reference. NetworkComponent reads the credentials and base url
 * from it, and the repositories read and write the user's choices and upload results in it.
 * DI.clean deletes the image files but resets none of these fields.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.Fields
import com.sdk.getidlib.model.entity.countries.Document
import java.io.File

/**
 * Everything one verification flow has set up and collected so far, held while it runs.
 */
class AppSetupState {
    /**
     * When this is empty, NetworkComponent sends no X-SDK-Key header.
     */
    var API_KEY: String = ""
    /**
     * NetworkComponent trims trailing slashes and adds one. Retrofit is built on each service
     * request, so this must be set before the first request.
     */
    var GET_ID_SDK_DOMAIN: String = ""
    /**
     * When this is null, no Authorization header is sent.
     */
    var token: String? = null
    var design: DesignColorSchema? = null
    var verificationList = arrayListOf(VerificationTypesEnum.FACE_MATCHING, VerificationTypesEnum.DATA_EXTRACTION)
    var applicationId: String = ""
    var isThankYouScreen: Boolean = false
    var sdkVersion: String? = null
    var deviceId: String? = null
    var locale: String? = null
    var metadataExtensions: Map<String, String>? = null
    var selectedLocale: String? = null
    var configurationName: String = ""
    var externalId: String? = null
    var labels: Map<String, String>? = null
    var profileData: Map<String, String>? = null
    var configuration: ConfigurationResponse? = null
    var countryNames: Map<String, String> = emptyMap()
    var country: String? = null
    var document: Document? = null
    /**
     * The two media files are deleted by DI.clean at the end of the flow.
     */
    var frontDocumentMedia: File? = null
    var backDocumentMedia: File? = null
    /**
     * ApplicationRepository sends these ids as fileIds front and back.
     */
    var frontId: String? = null
    var backId: String? = null
    var extractedData: List<Fields> = emptyList()
    var livenessResult: String? = null
}
