// A stand-in for the verification backend: a MockWebServer on 127.0.0.1 serving the SDK's /sdk/v1 API from stubs/data.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.util.Base64
import java.util.Collections
import java.util.UUID
import javax.imageio.ImageIO

/** The backend; [start] also starts [liveness], whose url replaces LIVENESS_URL in the flows. */
class BackendStub {
    private val server = MockWebServer()
    private val gson = GsonBuilder().serializeNulls().create()
    private val submitted = mutableSetOf<String>()
    val liveness = LivenessStub()
    /** token → customerId of every JWT handed out. */
    val issued: MutableMap<String, String?> = Collections.synchronizedMap(mutableMapOf())
    /** flow name → ConfigurationResponse JSON, from flows.json. */
    val flows: MutableMap<String, String> = Collections.synchronizedMap(
        JsonParser.parseString(res("/flows.json")!!).asJsonObject.entrySet().associateTo(mutableMapOf()) { it.key to it.value.toString() })
    /** Screen names of the events received. */
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /** documentType, country, conclusion and fileIds of each verify-document call. */
    val uploads: MutableList<Map<String, Any?>> = Collections.synchronizedList(mutableListOf())
    /** Bodies of the accepted applications. */
    val applications: MutableList<JsonObject> = Collections.synchronizedList(mutableListOf())
    /** While > 0, each application request is answered 500 and this is decremented. */
    @Volatile var failNext = 0
    val url get() = "http://127.0.0.1:${server.port}/"

    fun start(port: Int = 0) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@BackendStub) {
                try { handle(request) } catch (e: Exception) { json(500, mapOf("error" to e.toString())) }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        liveness.start()
    }

    fun shutdown() { server.shutdown(); liveness.shutdown() }

    /** Issues an unsigned JWT-shaped token for [customerId], as POST /sdk/v1/token does. */
    fun issueToken(customerId: String?): String {
        val b64 = { s: String -> Base64.getUrlEncoder().withoutPadding().encodeToString(s.toByteArray()) }
        val payload = gson.toJson(mapOf("customerId" to customerId, "jti" to UUID.randomUUID().toString()))
        return (b64("""{"alg":"none","typ":"JWT"}""") + "." + b64(payload) + ".").also { issued[it] = customerId }
    }

    private fun handle(r: RecordedRequest): MockResponse {
        val path = r.path.substringBefore('?')
        val body = r.body.readByteArray()
        val get = r.method == "GET"
        if (path == "/sdk/v1/token" && !get) {
            if (r.getHeader("X-SDK-Key").isNullOrBlank()) return json(401, mapOf("error" to "unauthorized"))
            return json(200, mapOf("token" to issueToken(obj(body).str("customerId"))))
        }
        if (!path.startsWith("/sdk/v1/")) return json(404, mapOf("error" to "not-found"))
        if (r.getHeader("Authorization")?.removePrefix("Bearer ") !in issued) return json(401, mapOf("error" to "unauthorized"))
        val p = path.removePrefix("/sdk/v1/").split('/')
        val arg = p.getOrNull(1)?.takeIf { p.size == 2 }
        return when {
            get && p[0] == "configuration" && arg != null -> flows[arg]?.replace("LIVENESS_URL", liveness.url)
            get && path == "/sdk/v1/locales" -> gson.toJson(mapOf("locales" to LOCALES.filter { res("/translations-$it.json") != null }, "default" to "en"))
            get && p[0] == "translations" && arg != null -> res("/translations-$arg.json")
            get && p[0] == "countries" && arg != null -> res("/countries-$arg.json")
            get -> null
            path == "/sdk/v1/events" -> return event(obj(body))
            path == "/sdk/v1/verify-document" -> return verify(parts(r.getHeader("Content-Type"), body))
            path == "/sdk/v1/application" -> return application(obj(body))
            else -> null
        }?.let { json(200, it) } ?: json(404, mapOf("error" to "not-found"))
    }

    private fun event(o: JsonObject): MockResponse {
        events += o.str("screen") ?: ""
        return if (o.str("externalId") in submitted) exists() else json(200, "{}")
    }

    private fun verify(parts: Map<String, ByteArray>): MockResponse {
        val type = parts["documentType"]?.let { String(it) }
        val country = parts["country"]?.let { String(it) }
        val front = parts["front"]
        val back = parts["back"]
        val conclusion = when {
            listOfNotNull(front, back).any { runCatching { ImageIO.read(ByteArrayInputStream(it)) }.getOrNull() == null } -> "photo-issues"
            front != null && type == "passport" -> "ok"
            front != null && back != null -> "all-sides-provided"
            front != null -> "back-side-missing"
            back != null -> "front-side-missing"
            else -> "unknown-sides"
        }
        val ids = mapOf("front" to front?.let { uuid() }, "back" to back?.let { uuid() })
        uploads += mapOf("documentType" to type, "country" to country, "conclusion" to conclusion, "fileIds" to ids)
        val data = listOf("nationality" to country, "document-type" to type)
            .map { mapOf("fieldType" to it.first, "language" to "en", "content" to (it.second ?: ""), "required" to true) }
        return json(200, mapOf("responseCode" to 200, "conclusion" to conclusion, "fileIds" to ids, "extractedData" to data))
    }

    private fun application(o: JsonObject): MockResponse {
        if (failNext > 0) { failNext--; return json(500, mapOf("error" to "internal")) }
        val ext = (o.get("metadata") as? JsonObject)?.str("externalId")
        if (ext != null && !submitted.add(ext)) return exists()
        applications += o
        return json(200, mapOf("applicationId" to uuid()))
    }

    /** Splits a multipart/form-data body into name → bytes. */
    private fun parts(type: String?, body: ByteArray): Map<String, ByteArray> {
        val boundary = type?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"')
        if (boundary.isNullOrEmpty()) return emptyMap()
        return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val i = part.indexOf("\r\n\r\n")
            val name = Regex("\\bname=\"([^\"]*)\"").find(part.take(maxOf(i, 0)))?.groupValues?.get(1)
            name?.let { it to part.substring(i + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1) }
        }.toMap()
    }

    private fun exists() = json(409, mapOf("error" to "application-already-exists"))
    private fun json(code: Int, body: Any) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(body as? String ?: gson.toJson(body))
    private fun obj(b: ByteArray) = runCatching { JsonParser.parseString(String(b)).asJsonObject }.getOrNull() ?: JsonObject()
    private fun JsonObject.str(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asString
    private fun uuid() = UUID.randomUUID().toString()
    private fun res(name: String) = BackendStub::class.java.getResource(name)?.readText()

    private companion object { val LOCALES = listOf("en") }
}

/** Runs the stub on port args[0] (default 8080) until killed. */
fun main(args: Array<String>) {
    val stub = BackendStub()
    stub.start(args.getOrNull(0)?.toInt() ?: 8080)
    println("backend ${stub.url}\nliveness ${stub.liveness.url}")
    Thread.currentThread().join()
}
