/*
 * Runs one liveness check over a WebSocket. onStart hooks sendFrame to the camera. startRecognize
 * drops any old socket, blocks frames and connects, trying each server URL in turn until one
 * opens. Once the socket is open, a start message carries the flow's jwt. Each command from the
 * server lets the next frame through, so frames and answers alternate. A verdict of ok stores the
 * result in setupState. An error, or a drop after opening, shows the error dialog, whose OK
 * restarts the whole session.
 */
package com.sdk.getidlib.presentation.features.liveness

import android.media.Image
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.otaliastudios.cameraview.frame.Frame
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.FlowScreens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.presentation.global.BasePresenter
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * A session with the liveness server: the camera's frames go to it, and its commands and verdicts
 * come back to the screen. The configured servers are tried in order, then the fallback ones.
 */
class LivenessPresenter : BasePresenter<LivenessContract.View>(), LivenessContract.Presenter {

    override var flowScreen: String? = Screens.Liveness.screenKey
    override var eventScreenName: String? = EventScreenType.LIVENESS
    /**
     * Looked up on each read. It is null when the configuration or its liveness part is missing,
     * which leaves the server list empty and the jwt null.
     */
    private val flow get() = di.setupState.configuration?.flow?.find { it.component == FlowScreens.LIVENESS.component }
    /**
     * The current connection; each connect replaces it.
     */
    private var socket: WebSocket? = null

    /**
     * Counts the connection attempts; a failure of any but the latest is stale. A socket can fail
     * before newWebSocket returns, so it cannot be told by comparing with [socket].
     */
    @Volatile
    private var attempt = 0

    /**
     * Set while a frame awaits its answer or a dialog awaits the user; no frame is sent meanwhile.
     */
    @Volatile
    private var waiting = true

    override fun onStart() {
        view.changeTitleToolbar(Localization.dictionary.liveness_info_title)
        view.showLivenessInfoDialog()
        // The camera delivers frames all the time; sendFrame drops them while waiting is set.
        view.addFrameProcessor { frame -> sendFrame(frame) }
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) { showDialogEaAlreadyExists() }
    }

    override fun startRecognize() {
        socket?.cancel()
        // Frames stay blocked until the server's first command.
        waiting = true
        // Configured servers come first, then fallbacks; e.g. servers [a, b] and fallback [c] are
        // tried a, b, c.
        connect(flow?.servers.orEmpty() + flow?.fallbackServers.orEmpty())
    }

    private fun connect(servers: List<String>) {
        // Reached when the list is empty from the start, or when every server failed before
        // opening.
        if (servers.isEmpty()) return view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_connection)
        val request = Request.Builder().url(servers.first()).build()
        // Captured per socket so its listener can tell whether a newer attempt has replaced it.
        val current = ++attempt
        socket = di.networkComponent.client.newWebSocket(request, object : WebSocketListener() {
            // Whether this socket ever opened; this decides between trying the next server and
            // reporting an error.
            private var opened = false

            override fun onOpen(webSocket: WebSocket, response: Response) {
                opened = true
                // The first message of the session; the server's commands follow it.
                webSocket.send(Gson().toJson(mapOf("type" to "start", "jwt" to flow?.jwt)))
            }

            // Each text message is read as a JSON object and dispatched by its type.
            override fun onMessage(webSocket: WebSocket, text: String) = onServerMessage(JsonParser.parseString(text).asJsonObject)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // A cancelled or superseded socket must neither report nor retry.
                if (current != attempt) return
                // After opening, a drop ends the session with no retry. Before opening, the next
                // server is tried; e.g. with [a, b, c], a failure at a calls connect([b, c]).
                if (opened) view.showLivenessCheckStatusError(Localization.dictionary.liveness_errors_connection)
                else connect(servers.drop(1))
            }
        })
    }

    private fun sendFrame(frame: Frame) {
        // Drops frames until the next command arrives, so frames don't pile up ahead of the
        // server's answer.
        if (waiting) return
        // The camera yields either a byte array or an android Image. Only the first plane of an
        // Image is sent, and any other type drops the frame.
        val data = when (val content = frame.getData<Any>()) {
            is ByteArray -> content
            is Image -> content.planes[0].buffer.let { ByteArray(it.remaining()).apply { it.get(this) } }
            else -> return
        }
        // Set before sending, so frames that arrive meanwhile are dropped.
        waiting = true
        socket?.send(ByteString.of(*data))
    }

    private fun onServerMessage(message: JsonObject) {
        // A missing key reads as an empty string, so an absent or unknown type matches no branch
        // and is ignored.
        fun text(key: String) = message.get(key)?.asString.orEmpty()
        when (text("type")) {
            "command" -> {
                // An unknown command name shows nothing new but still opens the gate for the next
                // frame.
                when (text("command")) {
                    "smile" -> view.showLivenessCommandSmile()
                    "closeEyes" -> view.showLivenessCommandCloseEyes()
                    "turnRight" -> view.showLivenessCommandTurnRight()
                    "turnLeft" -> view.showLivenessCommandTurnLeft()
                }
                // Only a command clears the gate here; good, otherAction and warning leave it
                // shut.
                waiting = false
            }
            "good" -> view.showLivenessCommandGood()
            "otherAction" -> view.showLivenessWarningOtherAction(text("detected"), text("expected"))
            "warning" -> view.showLivenessWarning(text("message"))
            "ok" -> {
                // The server's result is kept in setupState. Frames stay blocked afterwards
                // because waiting is not cleared.
                di.setupState.livenessResult = text("result")
                view.hideLivenessCommandDialog()
                view.showLivenessCheckStatusOk()
            }
            "error" -> {
                // Frames stay blocked after an error too, until the user's OK restarts the
                // session.
                view.hideLivenessCommandDialog()
                view.showLivenessCheckStatusError(text("message"))
            }
        }
    }

    override fun permissionDenied() = view.changeCameraPermissionLayoutVisibility(true)

    override fun onClickToGoSettings() = view.openAppSettings()

    /**
     * Moves to the screen after Liveness in the activity's flow list.
     */
    override fun onClickStatusOkDialog() = navigateToNextFlowScreen()

    /**
     * The error ends the session; the user's OK starts a new one.
     */
    override fun onClickStatusErrorDialog() {
        view.hideLivenessWarning()
        // Cancels the old socket and starts again from the first configured server.
        startRecognize()
    }

    override fun onClickStatusWarningDialog() {
        view.hideLivenessWarning()
        // Sending frames resumes once the user dismisses the warning.
        waiting = false
    }
}
