/*
 * Each test gets a fresh BackendStub, started before the test and shut down after it; if a flow
 * left GetIDSDK.di set, GetIDSDK is torn down first. startFlow calls
 * GetIDSDK.startVerificationFlow as a host app would, takes the activity intent it started from
 * the shadow application, and builds GetIdActivity from it with setup so the activity reaches the
 * resumed state. The listener appends one entry per callback to heard, which tests compare as a
 * whole list. waitUntil is the shared polling helper that lets background work and main-looper
 * tasks both move forward.
 */
package com.sdk.getidlib

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.sdk.getidlib.app.common.receivers.BroadcastReceiverListener
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.auth.AuthInterface
import com.sdk.getidlib.model.app.auth.Key
import com.sdk.getidlib.model.app.metadata.Metadata
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.ui.activity.GetIdActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.BackendStub

/**
 * Starts the backend stand-in and a flow the way a host app does, and records what the host hears.
 */
abstract class FlowTestBase {
    /**
     * Replaced before every test by startBackend, so no state carries over between tests.
     */
    lateinit var backend: BackendStub
    /**
     * Entries look like start, cancel, fail:<code> or complete:<id>, for example
     * fail:setup-failed. The list is never reset within a test, so StartFlowTest clears it by hand
     * between two flows.
     */
    val heard = mutableListOf<String>()
    val app: Application get() = RuntimeEnvironment.getApplication()

    private val listener = object : BroadcastReceiverListener {
        override fun verificationFlowStart() { heard += "start" }
        override fun verificationFlowCancel() { heard += "cancel" }
        override fun verificationFlowFail(error: GetIDError) { heard += "fail:${error.code}" }
        override fun verificationFlowComplete(application: GetIDApplication) { heard += "complete:${application.applicationId}" }
    }

    @Before
    fun startBackend() {
        backend = BackendStub().apply { start() }
    }

    @After
    fun stopBackend() {
        // onDestroy is only called when a flow left di set; StartFlowTest shows that GetIDSDK.di
        // is null after it.
        GetIDSDK.di?.let { GetIDSDK.onDestroy() }
        backend.shutdown()
    }

    fun startFlow(
        flowName: String = "default",
        auth: AuthInterface = Key("sdk-key", "customer-1"),
        metadata: Metadata? = null,
        url: String = backend.url
    ): GetIdActivity {
        GetIDSDK().startVerificationFlow(app, url, auth, flowName, metadata, "en", mapOf("email" to "a@b.c"), listener)
        // nextStartedActivity removes the intent from the shadow's queue, so each startFlow call
        // builds from the intent its own start produced.
        val intent = shadowOf(app).nextStartedActivity
        // setup drives the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(GetIdActivity::class.java, intent).setup().get()
    }

    /** The colour that [view] draws at (x, y). */
    fun pixel(view: View, x: Int, y: Int): Int =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }.getPixel(x, y)

    /**
     * Checks the condition after each idle of the main looper, so even the first check runs after
     * queued main tasks. Between checks it sleeps 10 ms so background threads can progress, for up
     * to 1000 rounds.
     */
    fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // fail throws AssertionError, naming what was awaited.
        fail("timed out waiting for $what")
    }
}
