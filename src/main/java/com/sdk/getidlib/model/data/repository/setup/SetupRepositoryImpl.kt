/*
 * Implements SetupRepository without holding any state of its own. Each property reads or writes a
 * field of the shared AppSetupState, so any other holder of that same instance sees the values set
 * here. The add and set methods store metadata, extensions, configuration name and external ID,
 * which the read-only properties then return. Each network method asks NetworkComponent for its
 * service on every call and forwards to it.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import java.util.ArrayList
import java.util.Locale

class SetupRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) : SetupRepository {

    /**
     * Application API_KEY
     */
    override var apiKey: String
        set(apiKey) {
            setupState.API_KEY = apiKey
        }
        get() = setupState.API_KEY

    /**
     * Custom GetId backend domain
     * @return used base domain, from which documents registration data is received
     */
    override var baseUrl: String
        set(value) {
            // The domain is stored under GET_ID_SDK_DOMAIN, and the getter returns whatever that
            // field holds, even if it was set elsewhere.
            setupState.GET_ID_SDK_DOMAIN = value
        }
        get() = setupState.GET_ID_SDK_DOMAIN

    /**
     * Individual colors design schema.
     */
    override val design: DesignColorSchema?
        get() = setupState.design

    override fun setupDesign(design: DesignColorSchema?) {
        setupState.design = design
    }

    /**
     * @return List of VerificationType's, containing supported SDK document types
     */
    override var verificationTypes: ArrayList<VerificationTypesEnum>
        get() = setupState.verificationList
        set(value) {
            setupState.verificationList = value
        }

    override var applicationId: String
        get() = setupState.applicationId
        set(value) {
            setupState.applicationId = value
        }

    override var isThankYouScreen: Boolean
        get() = setupState.isThankYouScreen
        set(value) {
            setupState.isThankYouScreen = value
        }

    override val sdkVersion: String?
        get() = setupState.sdkVersion

    override val deviceId: String?
        get() = setupState.deviceId

    override val locale: String?
        get() = setupState.locale

    override val extensions: Map<String, String>?
        get() = setupState.metadataExtensions

    override var selectedLocale: String?
        get() = setupState.selectedLocale
        set(selectedLocale) {
            setupState.selectedLocale = selectedLocale
        }

    override val configurationName: String
        get() = setupState.configurationName

    override val externalId: String?
        get() = setupState.externalId

    /**
     * The Retrofit Response comes back unchanged, so the caller must check whether it succeeded.
     */
    override suspend fun getPermissions(flowName: String?) =
        networkComponent.appService().getPermissions(flowName)

    override suspend fun getTranslations(locale: String) =
        networkComponent.appService().getTranslations(locale)

    override suspend fun getCountryTranslations(locale: String) =
        networkComponent.appService().getCountryTranslations(locale)

    override suspend fun getLocales() =
        networkComponent.appService().getLocales()

    /**
     * Unlike the other calls, this one uses the JWT service. The customerId, even when null, is
     * wrapped in a TokenResponse that becomes the request body.
     */
    override suspend fun getJwt(customerId: String?) =
        networkComponent.appJwtService().getJwt(TokenResponse(customerId))

    /**
     * All three fields are overwritten together; passing null for version, locale or deviceId clears
     * a value set before.
     */
    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupState.apply {
            sdkVersion = version
            // A Locale is stored through toString, so Locale("en", "US") becomes "en_US"; a null
            // Locale stores null.
            this.locale = locale?.toString()
            this.deviceId = deviceId
        }
    }

    override fun addExtensions(extensions: Map<String, String>) {
        // Any earlier extensions map is replaced rather than merged.
        setupState.metadataExtensions = extensions
    }

    override fun addConfigurationName(name: String) {
        setupState.configurationName = name
    }

    override fun setExternalId(externalId: String) {
        setupState.externalId = externalId
    }

}
