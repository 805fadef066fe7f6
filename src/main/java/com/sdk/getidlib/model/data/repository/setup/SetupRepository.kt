package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.ArrayList
import java.util.Locale

/**
 * Facade over setup state and setup network calls; implementations keep no state of their own, so
 * every value lives in the shared setup state.
 */
interface SetupRepository {
    var apiKey: String
    var baseUrl: String
    val design: DesignColorSchema?
    var verificationTypes: ArrayList<VerificationTypesEnum>
    var applicationId: String
    var isThankYouScreen: Boolean
    /**
     * Read-only metadata values; they change only through addMetadata, addExtensions,
     * addConfigurationName and setExternalId.
     */
    val sdkVersion: String?
    val deviceId: String?
    val locale: String?
    val extensions: Map<String, String>?
    val configurationName: String
    /**
     * Null until setExternalId is called.
     */
    val externalId: String?

    var selectedLocale: String?

    /**
     * Sets the individual colors design schema
     */
    fun setupDesign(design: DesignColorSchema?)

    /**
     * @return GetId permissions for flow
     */
    suspend fun getPermissions(flowName: String?): Response<ConfigurationResponse>

    /**
     * @return GetId translations for user language
     */
    suspend fun getTranslations(locale: String): Response<LocalizationResponse>

    /**
     * @return GetId country translations for user language
     */
    suspend fun getCountryTranslations(locale: String): Response<ResponseBody>

    /**
     * @return GetId locales
     */
    suspend fun getLocales(): Response<LocalesResponse>

    /**
     * @return GetId JWT Tokens
     */
    suspend fun getJwt(customerId: String?): Response<JwtResponse>

    /**
     * Adds metadata
     */
    fun addMetadata(version: String?, locale: Locale?, deviceId: String?)

    /**
     * Add extensions to metadata
     */
    fun addExtensions(extensions: Map<String, String>)

    /**
     * Add configurationName to metadata
     */
    fun addConfigurationName(name: String)

    /**
     * Stores the external id in setup state; a later call replaces the earlier value.
     */
    fun setExternalId(externalId: String)
}
