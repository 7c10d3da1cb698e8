/*
 * Stand-in for the event platform's B2B endpoints (part of the server stand-in, EventServer.kt):
 * an edition's meetings and a person's detail, for a known token.
 */
package eventserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun EventServer.b2bRoutes() {
    route("GET", "/api/b2b/meetings") { request, _ ->
        session(request) ?: return@route expired()
        val meetings = JsonArray()
        rows("meetings").filter { it["editionId"].asInt == request.queryInt("editionId") }.forEach(meetings::add)
        ok(JsonObject().apply { add("meetings", meetings) })
    }
    route("GET", "/api/b2b/people") { request, _ ->
        session(request) ?: return@route expired()
        val person = rows("registrations").firstOrNull {
            it["registrationId"].asInt == request.queryInt("registrationId") && it["editionId"].asInt == request.queryInt("editionId")
        } ?: return@route error(404, "Person not found")
        ok(JsonObject().apply {
            listOf("firstName", "lastName", "entityName").forEach { add(it, person[it]) }
            add("jobFunction", person["industryJobFunction"]?.asJsonObject?.get("jobFunction"))
            add("country", person["country"]?.asJsonObject?.get("country"))
        })
    }
}
