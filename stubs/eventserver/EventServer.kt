/*
 * Stand-in for the event platform's server, which can't be had here: a small HTTP server on this
 * machine (JDK com.sun.net.httpserver) that checks logins against its registrations, issues and
 * checks tokens and serves the edition's data, seeded from seed.json beside this file.
 */
package eventserver

import com.dalnobex.event.BuildConfig
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object EventServer {
    /** Who a token was issued to; registrationId 0 is a guest. */
    class Session(val registrationId: Int)

    class Request(private val query: Map<String, String>, val token: String?, val body: JsonObject?) {
        fun queryInt(name: String): Int = query[name]?.toIntOrNull() ?: 0
    }

    class Reply(val code: Int, val body: ByteArray)

    private class Route(val method: String, val pattern: Regex, val handle: (Request, MatchResult) -> Reply)

    private var server: HttpServer? = null
    private val routes = mutableListOf<Route>()
    private val tokens = ConcurrentHashMap<String, Session>()

    /** The server's data: one array per collection, as in seed.json. */
    lateinit var data: JsonObject
        private set

    init {
        route("POST", "/api/auth/user") { request, _ -> authenticateUser(request) }
        route("POST", "/api/auth/guest") { request, _ -> guest(request.body?.get("appEditionId")?.asInt ?: 0, "Logged in as guest") }
        route("GET", "/api/auth/guest-access") { request, _ -> guest(request.queryInt("appEditionId"), "Guest access granted") }
        route("GET", "/api/sync/([A-Za-z]+)") { request, match -> sync(request, match.groupValues[1]) }
        b2bRoutes()
        productRoutes()
        storageRoutes()
        leadRoutes()
    }

    /** Starts the server (once per JVM) on the port of the app's BASE_URL, with fresh seed data. */
    @JvmStatic
    @Synchronized
    fun start() {
        data = JsonParser.parseReader(javaClass.getResourceAsStream("seed.json")!!.reader()).asJsonObject
        tokens.clear()
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("localhost", URI(BuildConfig.BASE_URL).port), 0).apply {
                createContext("/") { exchange -> exchange.use { serve(it) } }
                start()
            }
        }
    }

    fun route(method: String, path: String, handle: (Request, MatchResult) -> Reply) {
        routes += Route(method, Regex(path), handle)
    }

    fun collection(name: String): JsonArray = data.getAsJsonArray(name) ?: JsonArray().also { data.add(name, it) }

    /** The session of the request's token, or null when the token is unknown. */
    fun session(request: Request): Session? = request.token?.let { tokens[it] }

    fun ok(data: JsonElement?, message: String = "Success"): Reply = json(200, true, message, data)

    fun error(code: Int, message: String): Reply = json(code, false, message, null)

    fun expired(): Reply = error(401, "Session expired, please login again")

    private fun json(code: Int, status: Boolean, message: String, data: JsonElement?): Reply {
        val body = JsonObject().apply {
            addProperty("status", status)
            addProperty("msg", message)
            add("data", data)
        }
        return Reply(code, body.toString().toByteArray())
    }

    private fun authenticateUser(request: Request): Reply {
        val body = request.body ?: return error(400, "Bad request")
        val registration = rows("registrations").firstOrNull {
            it["registrationId"].asInt == body["registrationID"]?.asInt &&
                it["editionId"].asInt == body["editionId"]?.asInt &&
                it["email"].asString.equals(body["email"]?.asString?.trim(), ignoreCase = true)
        } ?: return error(401, "Invalid registration number or email")
        return ok(JsonObject().apply {
            addProperty("token", issue(registration["registrationId"].asInt))
            addProperty("registrationJson", registration.toString())
        }, "Welcome ${registration["firstName"].asString}")
    }

    private fun guest(appEditionId: Int, message: String): Reply {
        if (rows("RMAppEdition").none { it["appEditionId"].asInt == appEditionId }) return error(404, "Event not found")
        return ok(JsonObject().apply { addProperty("token", issue(0)) }, message)
    }

    /** The collection's rows of the query's edition; rows without an editionId go to every edition. */
    private fun sync(request: Request, name: String): Reply {
        session(request) ?: return expired()
        val editionId = request.queryInt("editionId")
        return ok(JsonArray().apply { rows(name).filter { (it["editionId"]?.asInt ?: editionId) == editionId }.forEach(this::add) })
    }

    private fun issue(registrationId: Int): String = UUID.randomUUID().toString().also { tokens[it] = Session(registrationId) }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val body = runCatching { JsonParser.parseString(String(exchange.requestBody.readBytes())).asJsonObject }.getOrNull()
        val query = uri.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val request = Request(query, exchange.requestHeaders.getFirst("Authorization"), body)
        val reply = try {
            routes.firstNotNullOfOrNull { route ->
                if (route.method != exchange.requestMethod) null
                else route.pattern.matchEntire(uri.path)?.let { route.handle(request, it) }
            } ?: error(404, "Not found")
        } catch (e: Exception) {
            error(500, e.toString())
        }
        exchange.sendResponseHeaders(reply.code, reply.body.size.toLong())
        exchange.responseBody.write(reply.body)
    }
}
