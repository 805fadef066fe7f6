/*
 * Robolectric tests that run submission flows in GetIdActivity against the base class's backend
 * and check the request body sent, the screens shown, the dialogs and the callback events
 * collected in heard. Each test starts a flow through flow(), then polls with waitUntil for a
 * view, fragment, count or finishing state before asserting. A flow that ends normally must leave
 * heard as exactly "start" then a "complete:" id, which assertCompleted checks; cancelled or
 * failed flows are checked against explicit lists.
 */
package com.sdk.getidlib

import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubmissionFlowTest : FlowTestBase() {
    /**
     * Accepts "complete:" plus 36 characters of lowercase hex digits and hyphens, the length of a
     * hyphenated UUID string.
     */
    private val complete = Regex("complete:[0-9a-f-]{36}")

    private fun flow(name: String, thanks: Boolean = false, meta: Metadata? = null): GetIdActivity {
        // putIfAbsent keeps any definition already stored under the name, so the JSON built here,
        // with one thanks component or an empty flow list, only applies to names not yet known.
        backend.flows.putIfAbsent(name, """{"flow": [${if (thanks) """{"component": "thanks", "fields": []}""" else ""}]}""")
        return startFlow(name, metadata = meta)
    }

    private fun GetIdActivity.v(id: Int) = findViewById<View>(id)
    private fun GetIdActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun GetIdActivity.waitFor(id: Int) = waitUntil("view $id") { v(id)?.visibility == View.VISIBLE }
    /**
     * The sleep gives late asynchronous work time to land before a test asserts that nothing more
     * happened, such as no second dialog or no third event.
     */
    private fun settle() { Thread.sleep(300); waitUntil("idle") { true } }
    /**
     * Robolectric's shown-dialog list grows over the whole test, so callers compare counts taken
     * before and after a flow.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().size
    private fun assertCompleted() {
        assertEquals("start", heard[0])
        // The size is checked before heard[1] is read, and the list itself is the failure message.
        assertTrue(heard.toString(), heard.size == 2 && complete.matches(heard[1]))
    }

    @Test
    fun submissionSendsCollectedDataAndThankYouCompletes() {
        val a = flow("thanks", true, Metadata(mapOf("team" to "blue"), "ext-1"))
        waitUntil("thank you") { a.supportFragmentManager.findFragmentById(R.id.container) is ThankYouFragment }
        val sent = backend.applications.single()
        val meta = sent.getAsJsonObject("metadata")
        assertEquals("ext-1", meta.get("externalId").asString)
        assertEquals("blue", meta.getAsJsonObject("labels").get("team").asString)
        assertEquals("thanks", meta.get("configurationName").asString)
        assertEquals("a@b.c", sent.getAsJsonObject("profileData").get("email").asString)
        val d = Localization.dictionary
        assertEquals(listOf(d.thanks__header, d.thanks__description, d.global_shared_finish),
            listOf(a.text(R.id.tvTitle), a.text(R.id.tvShortDescription), a.text(R.id.tvAccept)))
        // Waiting for two events and then settling lets the exact-list check below also catch a
        // late third event.
        waitUntil("events") { backend.events.size == 2 }
        settle()
        assertEquals(listOf("loading", "thank-you"), backend.events.toList())
        assertEquals("no already-exists dialog for the flow's own application", 0, dialogs())
        a.v(R.id.tvAccept).performClick()
        waitUntil("finish") { a.isFinishing }
        assertCompleted()
    }

    @Test
    fun errorViewTryAgainResendsAndWithoutThanksCompletes() {
        // One failed application request is expected to bring up the error view; after Try again
        // succeeds, exactly one application is stored.
        backend.failNext = 1
        val a = flow("bare")
        a.waitFor(R.id.clLoadingError)
        assertEquals(View.GONE, a.v(R.id.clSending).visibility)
        // The panel switch is asserted right after the click with no wait, so it has to happen
        // synchronously in the click handler.
        a.v(R.id.tvTryAgain).performClick()
        assertEquals(View.VISIBLE, a.v(R.id.clSending).visibility)
        assertEquals(View.GONE, a.v(R.id.clLoadingError).visibility)
        waitUntil("finish") { a.isFinishing }
        assertEquals(1, backend.applications.size)
        assertCompleted()
    }

    @Test
    fun laterAndCancelEndWithCancelEvent() {
        for (button in listOf(R.id.tvLater, R.id.tvCancel)) {
            heard.clear()
            // Each pass sets failNext again so it also starts at the error view; neither pass
            // retries, so no application is stored by the end.
            backend.failNext = 1
            val a = flow("bare")
            a.waitFor(R.id.clLoadingError)
            a.v(button).performClick()
            waitUntil("finish") { a.isFinishing }
            assertEquals(listOf("start", "cancel"), heard)
        }
        assertEquals(0, backend.applications.size)
    }

    @Test
    fun repeatedExternalIdShowsAlreadyExistsDialogAndFails() {
        val x = Metadata(externalId = "x")
        val first = flow("bare", meta = x)
        waitUntil("first flow") { first.isFinishing }
        // document-only: the screen event answers 409; bare: the application itself does
        for (name in listOf("document-only", "bare")) {
            heard.clear()
            val before = dialogs()
            val a = flow(name, meta = x)
            // Waits relative to the count taken before this flow, since earlier dialogs stay in
            // the list.
            waitUntil("dialog") { dialogs() > before }
            settle()
            assertEquals(before + 1, dialogs())
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(Localization.dictionary.errors_applicationExists,
                dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.getButton(BUTTON_POSITIVE).performClick()
            waitUntil("finish") { a.isFinishing }
            assertEquals(listOf("start", "fail:application-already-exists"), heard)
        }
        // Only the first flow's application is stored; both repeats end in the conflict dialog.
        assertEquals(1, backend.applications.size)
    }
}
