/*
 * Hosts the verification flow as one activity that swaps fragments in one container. On first
 * creation it copies the host's extras into the setup repository and state. It then fetches a
 * token when an API key is set, the flow's configuration, the locales, and the chosen locale's
 * translations and country names. Any failure ends the flow with FAIL and setup-failed. start
 * builds flowScreens, the ordered keys of every screen, which presenters walk through
 * navigateToNextFlowScreen.
 */
package com.sdk.getidlib.ui.activity

import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sdk.getidlib.R
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.configuration.Flow
import com.sdk.getidlib.model.entity.events.GetIDError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response
import java.util.Locale

/**
 * Hosts the verification flow: sets it up from the intent's extras and the backend, then shows its
 * screens one after another.
 */
class GetIdActivity : AppCompatActivity() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val di get() = GetIDSDK.di!!
    /**
     * Empty until start builds it, so navigating before setup does nothing.
     */
    private var flowScreens: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_id)
        // Only the first creation runs setup; a recreated activity skips it.
        if (savedInstanceState == null) setup()
    }

    @Suppress("DEPRECATION")
    private fun setup() = with(di.setupRepository) {
        // url and flow_name are required extras, and a missing one throws here.
        baseUrl = intent.getStringExtra("url")!!
        // Without api_key, apiKey keeps whatever the repository already held, and the token extra
        // is used as it is.
        intent.getStringExtra("api_key")?.let { apiKey = it }
        di.setupState.token = intent.getStringExtra("token")
        di.setupState.labels = intent.getParcelableExtra<Label>("metadata")?.labels
        di.setupState.profileData = intent.getParcelableExtra<ProfileData>("profile_data")?.profileData
        intent.getStringExtra("externalId")?.let { setExternalId(it) }
        val flowName = intent.getStringExtra("flow_name")!!
        showLoading(true)
        scope.launch {
            runCatching {
                // With an API key, the token comes from getJwt and replaces the token extra.
                if (apiKey.isNotEmpty()) di.setupState.token = body(getJwt(intent.getStringExtra("customer_id"))).token
                val configuration = body(getPermissions(flowName))
                val locales = body(getLocales())
                // The requested locale is used first, then the device language, then the backend
                // default; e.g. requested fr, locales [en, de] and device de give de.
                val locale = listOf(intent.getStringExtra("locale"), Locale.getDefault().language)
                    .firstOrNull { it in locales.locales } ?: locales.default
                selectedLocale = locale
                Localization.dictionary = body(getTranslations(locale))
                // Country names arrive as a JSON object of strings and are parsed into a map.
                di.setupState.countryNames = Gson().fromJson(
                    body(getCountryTranslations(locale)).string(), object : TypeToken<Map<String, String>>() {}.type
                )
                start(flowName, locale, configuration)
            }.onFailure {
                // Any error thrown above, including a missing body, ends the flow with that
                // exception's message.
                finishFlow(BroadcastReceiverManager.FAIL, GetIDError(ERROR_SETUP, it.message))
            }
        }
    }

    /**
     * Turns a response with no body, such as an error status, into an exception naming the status
     * and URL, so setup's runCatching catches it.
     */
    private fun <T> body(response: Response<T>): T =
        response.body() ?: throw IllegalStateException("${response.code()} ${response.raw().request().url()}")

    @Suppress("HardwareIds")
    private fun start(flowName: String, locale: String, configuration: ConfigurationResponse) = with(di.setupRepository) {
        di.setupState.configuration = configuration
        setupDesign(configuration.design)
        // The theme falls back to default colours when the configuration has no design.
        ThemeInstance.theme = configuration.design ?: DesignColorSchema()
        addMetadata(SDK_VERSION, Locale(locale), Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        configuration.extensions?.let { addExtensions(it) }
        addConfigurationName(flowName)
        // Decides both the tail of flowScreens and what LoadingPresenter does after sending.
        isThankYouScreen = configuration.flow.any { it.component == FlowScreens.THANKS.component }
        // Each configured part's screens in order, then Loading, then ThankYou where a thanks part
        // exists. E.g. a DOCUMENT part with choice on and guide off, plus a THANKS part, gives
        // DocumentType, FrontPhotoDocument, BackPhotoDocument, Loading, ThankYou.
        flowScreens = configuration.flow.flatMap { screensOf(it) }.map { it.screenKey } + Screens.Loading.screenKey +
            listOfNotNull(Screens.ThankYou.screenKey.takeIf { isThankYouScreen })
        showLoading(false)
        // The host hears of the start only after setup has succeeded.
        BroadcastReceiverManager.send(this@GetIdActivity, BroadcastReceiverManager.START)
        // The list can't be empty here, as Loading is always appended.
        navigateTo(Screens.all.first { it.screenKey == flowScreens.first() })
    }

    /**
     * The screens of one configured part. The document part opens on the document choice, else on
     * the gallery choice, else on the photo; guidelines come only where showGuide is set.
     */
    private fun screensOf(flow: Flow): List<Screens> = when (flow.component) {
        // DocumentType and PickDocumentImage never both appear. With the choice off and no
        // gallery, the part opens on the guideline or the photo.
        FlowScreens.DOCUMENT.component -> listOfNotNull(
            Screens.DocumentType.takeIf { flow.showDocumentChoice },
            Screens.PickDocumentImage.takeIf { !flow.showDocumentChoice && flow.allowFromGallery },
            Screens.FrontGuideline.takeIf { flow.showGuide },
            Screens.FrontPhotoDocument,
            Screens.BackGuideline.takeIf { flow.showGuide },
            Screens.BackPhotoDocument
        )
        // A selfie part yields only its guideline, and nothing where showGuide is off.
        FlowScreens.SELFIE.component -> listOfNotNull(Screens.SelfieGuideline.takeIf { flow.showGuide })
        FlowScreens.LIVENESS.component -> listOf(Screens.Liveness)
        else -> emptyList()
    }

    fun navigateTo(screen: Screens) {
        // Replaced without a back stack, so each screen takes the place of the last.
        supportFragmentManager.beginTransaction().replace(R.id.container, screen.fragment()).commit()
    }

    /**
     * Opens the flow screen after the given one.
     */
    fun navigateToNextFlowScreen(flowScreen: String?) {
        // indexOf gives -1 for an unknown or null key, so the first screen opens. From the last
        // key getOrNull returns null and nothing happens; e.g. from Loading with ThankYou present,
        // ThankYou opens.
        val next = flowScreens.getOrNull(flowScreens.indexOf(flowScreen) + 1) ?: return
        navigateTo(Screens.all.first { it.screenKey == next })
    }

    fun showLoading(show: Boolean) {
        findViewById<View>(R.id.progressBar).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Tells the host how the flow ended and closes it.
     */
    fun finishFlow(action: String, extra: Parcelable? = null) {
        BroadcastReceiverManager.send(this, action, extra)
        finish()
    }

    override fun onDestroy() {
        // Stops any setup still running, so its callbacks won't reach a destroyed activity.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Reported as the SDK version in the metadata.
         */
        const val SDK_VERSION = "1.0.0"
        /**
         * The error code sent with FAIL when setup throws.
         */
        const val ERROR_SETUP = "setup-failed"
    }
}
