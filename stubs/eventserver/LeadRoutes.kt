/*
 * The server stand-in's lead endpoints (see EventServer.kt): the leads exhibitors register, kept in
 * the "leads" collection.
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
