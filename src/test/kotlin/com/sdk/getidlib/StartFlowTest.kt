/*
 * Checks how a flow starts. With an API key, the SDK obtains a token from BackendStub and fills
 * setupState from startFlow's arguments. With a given token, it uses that token as is. An unknown
 * flow name or a closed port reports setup-failed to the host and finishes the activity. The first
 * test also shows that GetIDSDK.onDestroy clears GetIDSDK.di and deletes the stored front document
 * file.
 */
package com.sdk.getidlib

import androidx.appcompat.widget.AppCompatTextView
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.ThemeInstance
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.Token
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.ui.features.document_type.ChoosingDocumentTypeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class StartFlowTest : FlowTestBase() {

    @Test
    fun apiKeyStartFetchesJwtAndShowsFirstScreen() {
        // The metadata's labels and external id are expected to reach setupState.labels and
        // setupState.externalId.
        val activity = startFlow(metadata = Metadata(mapOf("channel" to "app"), "order-1"))
        // heard is compared whole, so exactly one start callback, and nothing else, must have
        // arrived.
        waitUntil("start event") { heard == listOf("start") }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is ChoosingDocumentTypeFragment)
        // issued maps each issued token to its customer; the default Key leads to exactly one
        // token, for customer-1.
        assertEquals("customer-1", backend.issued.values.single())
        val state = GetIDSDK.di!!.setupState
        assertEquals(backend.issued.keys.single(), state.token)
        assertEquals(backend.url, state.GET_ID_SDK_DOMAIN)
        assertEquals(listOf(mapOf("channel" to "app"), "order-1", mapOf("email" to "a@b.c"), "en", "default"),
            listOf(state.labels, state.externalId, state.profileData, state.locale, state.configurationName))
        assertEquals("#0B5FFF", ThemeInstance.theme.primaryButtonBackgroundColor)
        assertEquals(Localization.dictionary.document_choice_description,
            activity.findViewById<AppCompatTextView>(R.id.tvShortDescription).text.toString())
        // A temporary file is set as front media so the test can check that onDestroy deletes it.
        val image = File.createTempFile("front", ".jpg").also { state.frontDocumentMedia = it }
        GetIDSDK.onDestroy()
        assertNull(GetIDSDK.di)
        assertFalse(image.exists())
    }

    @Test
    fun tokenStartUsesTheGivenJwt() {
        val jwt = backend.issueToken("customer-2")
        startFlow(auth = Token(jwt))
        waitUntil("start event") { heard == listOf("start") }
        // The only entry is the test's own issueToken call, so the SDK issued no token of its own.
        assertEquals(1, backend.issued.size)
        assertEquals(jwt, GetIDSDK.di!!.setupState.token)
    }

    @Test
    fun unknownFlowOrUnreachableServerFails() {
        val unknown = startFlow(flowName = "no-such-flow")
        waitUntil("fail event") { heard == listOf("fail:setup-failed") }
        assertTrue(unknown.isFinishing)
        // Cleared so that the second expectation only counts callbacks from the second start.
        heard.clear()
        // Binding port 0 yields a free port that is closed again at once, so the setup request
        // cannot connect.
        val closedPort = ServerSocket(0).use { it.localPort }
        val unreachable = startFlow(url = "http://127.0.0.1:$closedPort/")
        waitUntil("fail event") { heard == listOf("fail:setup-failed") }
        assertTrue(unreachable.isFinishing)
    }
}
