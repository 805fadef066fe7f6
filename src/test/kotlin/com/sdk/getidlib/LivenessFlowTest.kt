/*
 * Runs the liveness screen under Robolectric against BackendStub's liveness side: the info dialog,
 * commands answered with frames, the status dialogs, the camera-permission overlay, and moving
 * between liveness servers. Frames are built by reflection with an action name as their bytes and
 * passed straight to the CameraView's registered frame processor, which lets the test choose the
 * action the session reports as detected. liveness() steps the main looper one task at a time
 * until LivenessFragment is on screen, and show() keeps sending frames until a condition holds.
 * Texts are compared against Localization.dictionary rather than against fixed strings.
 */
package com.sdk.getidlib

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameManager
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.size.Size
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.ui.activity.GetIdActivity
import com.sdk.getidlib.ui.features.liveness.LivenessFragment
import com.sdk.getidlib.ui.features.thank_you.ThankYouFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest : FlowTestBase() {
    /**
     * A getter, so it always reads the dictionary the current flow loaded.
     */
    private val d get() = Localization.dictionary
    private fun GetIdActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)
    private fun Activity.shown(id: Int) = requireViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = requireViewById<TextView>(id).text.toString()
    private fun Activity.click(id: Int) = requireViewById<View>(id).performClick()

    /**
     * Frame's constructor is not public; it gets a ByteBufferFrameManager(1, null) as its manager.
     * setContent is found by name, and single() requires exactly one declared method with that
     * name. The content is the action's bytes, with a 1×1 NV21 size.
     */
    private fun frame(action: String): Frame =
        Frame::class.java.getDeclaredConstructor(FrameManager::class.java).apply { isAccessible = true }
            .newInstance(ByteBufferFrameManager(1, null)).also { f ->
                Frame::class.java.declaredMethods.single { it.name == "setContent" }.apply { isAccessible = true }
                    .invoke(f, action.toByteArray(), 0L, 0, 0, Size(1, 1), ImageFormat.NV21)
            }

    /** Shows the camera [action] (frames while the presenter waits are dropped) until [done]. */
    @Suppress("UNCHECKED_CAST")
    private fun Activity.show(action: String, done: () -> Boolean) {
        // The processors come from CameraView's private mFrameProcessors, and single() requires
        // exactly one to be registered.
        val p = CameraView::class.java.getDeclaredField("mFrameProcessors").apply { isAccessible = true }
            .get(findViewById(R.id.camera)) as List<FrameProcessor>
        // done() is checked first, so no frame is sent once the condition holds; otherwise one
        // frame is processed and the lambda returns false, giving one frame per round.
        waitUntil("answer to $action") { done() || p.single().process(frame(action)).let { false } }
    }

    /** Runs the main looper a task at a time, so the screen is seen before any session answer lands. */
    private fun liveness(flow: String) = startFlow(flow).also { a ->
        val looper = shadowOf(Looper.getMainLooper())
        // Up to 3000 rounds: a queued main task is run if there is one; otherwise the test sleeps
        // 10 ms to let background work add more.
        repeat(3000) {
            if (a.screen() is LivenessFragment) return@also
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
        fail("no liveness screen")
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sessionRunsFromInfoThroughCommandsToOkAndNextScreen() {
        // Inserts a design object right after the first '{', so the flow text becomes
        // {"design":{...},<rest of the original flow>.
        backend.flows["liveness-only"] = "{\"design\":{\"mobileCameraBackgroundColor\":\"#002B36\"}," + backend.flows["liveness-only"]!!.substringAfter('{')
        // The permission is granted before start, so no permission request interrupts the session.
        shadowOf(app).grantPermissions(CAMERA)
        val a = liveness("liveness-only")
        assertTrue(a.shown(R.id.frameLivenessInfoDialog))
        assertEquals(d.liveness_info_title, a.text(R.id.tvLivenessTitle))
        a.click(R.id.ivInfoDialogAccept)
        assertTrue(!a.shown(R.id.frameLivenessInfoDialog))
        waitUntil("smile command") { a.shown(R.id.frameLivenessTaskDialog) && a.text(R.id.tvTask) == d.liveness_actions_smileCommand }
        val task = a.requireViewById<View>(R.id.livenessTaskDialogConstraint)
        // Samples 4 px in from the task dialog's right edge at mid height, where the configured
        // background colour is expected.
        assertEquals(Color.parseColor("#002B36"), pixel(task, task.width - 4, task.height / 2))
        // Sending turnRight while smile is expected brings up the status dialog, which names both
        // the detected task and the expected one.
        a.show("turnRight") { a.shown(R.id.frameLivenessCheckStatusDialog) }
        assertEquals("${d.liveness_errors_followInstructions}\n ${d.liveness_session_detectedTask} " +
            "${d.liveness_actions_turnRightActionName}\n ${d.liveness_session_expectedTask} ${d.liveness_actions_smileActionName}",
            a.text(R.id.tvStatusDialogDescription))
        a.click(R.id.ivStatusDialogAccept)
        assertTrue(!a.shown(R.id.frameLivenessCheckStatusDialog))
        // After a correct smile, the next command is turn left.
        a.show("smile") { a.text(R.id.tvTask) == d.liveness_actions_turnLeftCommand }
        // Either of the two texts is accepted on the command line after a completed task.
        assertTrue(a.text(R.id.tvCommand) in setOf(d.global_shared_wellDone, d.liveness_session_taskComplete))
        a.show("turnLeft") { a.shown(R.id.frameLivenessCheckStatusDialog) }
        assertEquals(d.global_shared_wellDone, a.text(R.id.tvStatusDialogTitle))
        assertEquals(d.liveness_session_success, a.text(R.id.tvStatusDialogDescription))
        a.click(R.id.ivStatusDialogAccept)
        waitUntil("thank you") { a.screen() is ThankYouFragment }
        // The single application must carry the single session id under liveness.
        assertEquals(backend.liveness.sessions.single(), backend.applications.single().get("liveness").asString)
    }

    @Test
    fun deniedCameraShowsSettingsOverlayAndGrantingLaterStartsSession() {
        // No permission was granted, so the screen requests it at start.
        val a = liveness("liveness-only")
        val req = shadowOf(a).lastRequestedPermission
        assertEquals(listOf(CAMERA), req.requestedPermissions.toList())
        // Delivers the denial directly to the activity, as the system would after the prompt.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, intArrayOf(PERMISSION_DENIED))
        waitUntil("overlay") { a.shown(R.id.clCameraPermission) }
        assertEquals(d.global_shared_accessToCameraDescription_mobile, a.text(R.id.tvPermissionDescription))
        a.click(R.id.tvGoToSettings)
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent must open this app's own details page.
        assertEquals("package:${a.packageName}", settings.dataString)
        shadowOf(app).grantPermissions(CAMERA)
        // Stop, restart and start mimic returning from settings; the session then starts without a
        // new request.
        getInstrumentation().run { callActivityOnStop(a); callActivityOnRestart(a); callActivityOnStart(a) }
        waitUntil("session") { !a.shown(R.id.clCameraPermission) && a.text(R.id.tvTask) == d.liveness_actions_smileCommand }
    }

    @Test
    fun unreachableServerGivesWayToFallbackAndNoneAnsweringShowsConnectionError() {
        // Binding port 0 yields a free port that is closed again at once, so this address refuses
        // connections.
        val closed = "ws://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        backend.flows["fallback"] = backend.flows["liveness-only"]!!
            .replace("\"servers\":[\"LIVENESS_URL\"],\"fallbackServers\":[]", "\"servers\":[\"$closed\"],\"fallbackServers\":[\"LIVENESS_URL\"]")
        assertTrue(closed in backend.flows["fallback"]!!)
        shadowOf(app).grantPermissions(CAMERA)
        val a = liveness("fallback")
        waitUntil("command from the fallback") { a.text(R.id.tvTask) == d.liveness_actions_smileCommand }
        // Stops the fallback server mid-session, leaving no reachable liveness server.
        backend.liveness.shutdown()
        waitUntil("connection lost") { a.shown(R.id.frameLivenessCheckStatusDialog) }
        assertEquals(d.liveness_errors_connection, a.text(R.id.tvStatusDialogDescription))
        a.click(R.id.ivStatusDialogAccept)
        assertTrue(!a.shown(R.id.frameLivenessCheckStatusDialog))
        // After the connection dialog is accepted, a second status dialog appears with the general
        // error title, because no server answers.
        waitUntil("no server answers") { a.shown(R.id.frameLivenessCheckStatusDialog) }
        assertEquals(d.global_shared_error, a.text(R.id.tvStatusDialogTitle))
        assertEquals(d.liveness_errors_connection, a.text(R.id.tvStatusDialogDescription))
    }
}
