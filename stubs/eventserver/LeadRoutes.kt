// The server stand-in's lead endpoints (see EventServer.kt).
package eventserver

import com.google.gson.JsonObject

fun EventServer.leadRoutes() {
    // With an exhibitorId: a user's interest in that exhibitor; without: the signed-in exhibitor's lead.
    route("POST", "/api/leads") { request, _ ->
        val lead = request.body!!
        val exhibitorId = lead["exhibitorId"]?.asInt ?: 0
        if (exhibitorId > 0) session(request)?.let { saveLead(lead, exhibitorId) } ?: expired()
        else withExhibitor(request) { saveLead(lead, it) }
    }
    route("GET", "/api/leads/registration/([^/]+)") { request, match ->
        withExhibitor(request) {
            rows("registrations").firstOrNull { it["registrationId"].asString == match.groupValues[1] }?.let { ok(it) }
                ?: error(404, "Registration not found")
        }
    }
    route("DELETE", "/api/leads/(\\d+)") { request, match ->
        withExhibitor(request) { exhibitorId ->
            val lead = rows("leads").firstOrNull {
                it["exhibitorLeadId"].asInt == match.groupValues[1].toInt() && it["exhibitorId"].asInt == exhibitorId
            } ?: return@withExhibitor error(404, "Lead not found")
            collection("leads").remove(lead)
            ok(null, "Lead deleted")
        }
    }
}

/** Stores [lead] for [exhibitorId], new or over its lead of the same id. */
private fun EventServer.saveLead(lead: JsonObject, exhibitorId: Int): EventServer.Reply {
    lead.addProperty("exhibitorId", exhibitorId)
    val leads = rows("leads")
    val id = lead["exhibitorLeadId"].asInt
    if (id == 0) {
        lead.addProperty("exhibitorLeadId", (leads.maxOfOrNull { it["exhibitorLeadId"].asInt } ?: 0) + 1)
        collection("leads").add(lead)
        return ok(lead, "Lead registered")
    }
    val index = leads.indexOfFirst { it["exhibitorLeadId"].asInt == id && it["exhibitorId"].asInt == exhibitorId }
    if (index < 0) return error(404, "Lead not found")
    collection("leads").set(index, lead)
    return ok(lead, "Lead updated")
}
