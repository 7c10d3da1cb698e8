package com.dalnobex.event.dao.local

import android.os.Handler
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.networking.LeadApi
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.google.gson.Gson
import io.realm.Realm

/** Leads: saved on the server and in the database. */
class LeadDao(private val dataManager: IDataManager) {
    private val api = NetworkController.getInstance().create(LeadApi::class.java)
    private val token: String
        get() = dataManager.appPreferenceManager.token

    /**
     * Sends [lead] to the server for [exhibitorId] (null: the signed-in exhibitor), then stores it
     * with the server's id and status 1 (new) or 2 (updated); answers with it as obj.
     */
    fun saveRegistration(exhibitorId: Int?, lead: RMLead, handler: Handler) {
        val body = Gson().toJsonTree(lead).asJsonObject.apply { exhibitorId?.let { addProperty("exhibitorId", it) } }
        handler.replyTo(api.saveLead(token, body)) { saved ->
            lead.status = if (lead.isCreate) 1 else 2
            lead.exhibitorLeadId = saved.exhibitorLeadId
            lead.exhibitorId = saved.exhibitorId
            Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.insertOrUpdate(lead) } }
            lead
        }
    }
}
