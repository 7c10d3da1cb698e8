/*
 * The server stand-in's lead endpoints (see EventServer.kt): the registration an exhibitor scans, and
 * the leads exhibitors register and delete, kept in the "leads" collection.
 */
package eventserver

import com.google.gson.JsonObject

fun EventServer.leadRoutes() {
    // A lead with an exhibitorId is a signed-in user's interest in that exhibitor; without, the signed-in exhibitor's.
    route("POST", "/api/leads") { request, _ ->
        val lead = request.body ?: return@route error(400, "Bad request")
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

/** Stores [lead] for [exhibitorId], new (given the next id) or over the exhibitor's lead of the same id. */
private fun EventServer.saveLead(lead: JsonObject, exhibitorId: Int): EventServer.Reply {
    if (rows("registrations").none { it["registrationId"].asInt == lead["registrationId"]?.asInt }) {
        return error(404, "Registration not found")
    }
    lead.addProperty("exhibitorId", exhibitorId)
    val leads = collection("leads")
    val id = lead["exhibitorLeadId"]?.asInt ?: 0
    if (id == 0) {
        lead.addProperty("exhibitorLeadId", (rows("leads").maxOfOrNull { it["exhibitorLeadId"].asInt } ?: 0) + 1)
        leads.add(lead)
        return ok(lead, "Lead registered")
    }
    val index = rows("leads").indexOfFirst { it["exhibitorLeadId"].asInt == id && it["exhibitorId"].asInt == exhibitorId }
    if (index < 0) return error(404, "Lead not found")
    leads.set(index, lead)
    return ok(lead, "Lead updated")
}
