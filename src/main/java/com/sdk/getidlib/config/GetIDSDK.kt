/*
 * Launches the GetIdActivity verification screen and passes its flow events back to the caller.
 * startVerificationFlow first replaces the shared companion di, then has startActivityWithToken
 * pack the URL, flow name, credentials, metadata, locale and profile data into intent extras.
 * Last, initListeners hands a BroadcastReceiverManager a listener that forwards start, cancel,
 * fail and complete callbacks to the optional eventListener. onDestroy cleans and clears the
 * shared di.
 */
package com.sdk.getidlib.config

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverManager
import com.sdk.getidlib.app.di.DI
import com.sdk.getidlib.model.app.auth.AuthInterface
import com.sdk.getidlib.model.app.auth.Key
import com.sdk.getidlib.model.app.auth.Label
import com.sdk.getidlib.model.app.auth.ProfileData
import com.sdk.getidlib.model.app.auth.Token
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity

class GetIDSDK {

    companion object {
        /**
         * Shared by all instances. Each startVerificationFlow call replaces it with a new DI, and
         * only onDestroy clears it.
         */
        var di: DI? = null
        /**
         * Run this only after startVerificationFlow. di is asserted non-null, so calling it first,
         * or twice in a row, throws NullPointerException.
         */
        fun onDestroy() {
            di!!.clean()
            di = null
        }
    }

    //-----------------------------Start activity-----------------------------
    fun startVerificationFlow(
        context: Context,
        apiUrl: String,
        auth: AuthInterface,
        flowName: String,
        metadata: Metadata? = null,
        locale: String? = null,
        profileData: Map<String, String>? = null,
        eventListener: BroadcastReceiverListener? = null
    ) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        di = DI(context)
        // A Key is passed whole so that its sdkKey and customerId can be read. A Token passes only
        // its jwt string. Any other auth matches no branch, so no activity starts, but listeners
        // are still set up below.
        when (auth) {
            is Key ->
                startActivityWithToken(context, null, auth, apiUrl, flowName, metadata, locale, profileData)
            is Token ->
                startActivityWithToken(context, auth.jwt, null, apiUrl, flowName, metadata, locale, profileData)
        }

        initListeners(context, eventListener)
    }

    private fun startActivityWithToken(
            context: Context,
            token: String? = null,
            apiKey: Key? = null,
            url: String,
            flowName: String,
            metadata: Metadata?,
            locale: String?,
            profileData: Map<String, String>?
    ) {
        val intent = Intent(context, GetIdActivity::class.java).apply {
            // Needed because context may be an application or service context rather than an
            // Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            putExtra("url", url)
            putExtra("flow_name", flowName)
            // Each optional extra is written only when its value is non-null, so the activity
            // finds the key absent rather than null. Labels and externalId both come from metadata
            // but go under separate keys.
            profileData?.let {
                putExtra("profile_data", ProfileData(profileData))
            }
            metadata?.labels?.let {
                putExtra("metadata", Label(it))
            }
            metadata?.externalId?.let {
                putExtra("externalId", it)
            }
            token?.let {
                putExtra("token", token)
            }
            apiKey?.let {
                putExtra("api_key", apiKey.sdkKey)
            }
            apiKey?.customerId?.let {
                putExtra("customer_id", it)
            }
            locale?.let {
                putExtra("locale", locale)
            }
        }
        context.startActivity(intent)
    }

    private fun initListeners(context: Context, eventListener: BroadcastReceiverListener?) {
        // Each callback is forwarded with a safe call, so when eventListener is null the events
        // are dropped.
        BroadcastReceiverManager(
            context,
            object : BroadcastReceiverListener {
                override fun verificationFlowStart() {
                    eventListener?.verificationFlowStart()
                }

                override fun verificationFlowCancel() {
                    eventListener?.verificationFlowCancel()
                }

                override fun verificationFlowFail(error: GetIDError) {
                    eventListener?.verificationFlowFail(error)
                }

                override fun verificationFlowComplete(application: GetIDApplication) {
                    eventListener?.verificationFlowComplete(application)
                }
            }
        )
    }
}
