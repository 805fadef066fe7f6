// A stand-in for the liveness server: a WebSocket on 127.0.0.1 that takes a frame whose bytes spell an action name as that action.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonParser
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.ByteString
import java.net.InetAddress
import java.util.Collections
import java.util.UUID

/** Asks for each of [commands] in turn; not a real recogniser. */
class LivenessStub {
    private val server = MockWebServer()
    private val gson = Gson()
    @Volatile var commands = listOf("smile", "turnLeft")
    /** Results (session ids) of the sessions that passed. */
    val sessions: MutableList<String> = Collections.synchronizedList(mutableListOf())
    val url get() = "ws://127.0.0.1:${server.port}/liveness"

    fun start(port: Int = 0) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path.substringBefore('?') == "/liveness") MockResponse().withWebSocketUpgrade(Session(commands))
                else MockResponse().setResponseCode(404)
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
    }

    fun shutdown() = server.shutdown()

    private inner class Session(val tasks: List<String>) : WebSocketListener() {
        var step = -1
        var fails = 0

        fun WebSocket.say(vararg kv: Pair<String, String>) = send(gson.toJson(mapOf(*kv)))

        fun WebSocket.next() {
            if (step < tasks.size) { say("type" to "command", "command" to tasks[step]); return }
            val id = UUID.randomUUID().toString()
            sessions += id
            say("type" to "ok", "result" to id)
            close(1000, "done")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val o = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull() ?: return
            if (o.get("type")?.takeUnless { it.isJsonNull }?.asString != "start") return
            if (o.get("jwt")?.takeUnless { it.isJsonNull }?.asString.isNullOrBlank()) {
                webSocket.say("type" to "error", "message" to "Unauthorized session")
                webSocket.close(1008, "unauthorized")
            } else { step = 0; webSocket.next() }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            if (step !in tasks.indices) return
            val expected = tasks[step]
            val detected = bytes.utf8().trim().takeIf { it in ACTIONS }
            when {
                detected == expected -> { webSocket.say("type" to "good"); step++; webSocket.next() }
                detected != null -> webSocket.say("type" to "otherAction", "detected" to detected, "expected" to expected)
                else -> webSocket.say("type" to "warning", "message" to "No face in the frame")
            }
            if (detected != expected && ++fails >= 3) {
                webSocket.say("type" to "error", "message" to "Too many failed attempts")
                webSocket.close(1008, "too many failed attempts")
                step = -1
            }
        }
    }

    private companion object { val ACTIONS = setOf("smile", "closeEyes", "turnLeft", "turnRight", "tiltLeft", "tiltRight") }
}
