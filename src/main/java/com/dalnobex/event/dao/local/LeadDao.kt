package com.dalnobex.event.dao.local

import android.os.Handler
import com.dalnobex.event.R
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassData
import com.dalnobex.event.helper.mvp.IPassRealmList
import com.dalnobex.event.helper.mvp.PassDataObject
import com.dalnobex.event.helper.mvp.PassRealmList
import com.dalnobex.event.networking.LeadApi
import com.dalnobex.event.networking.NetworkController
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMLead
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

/** The signed-in exhibitor's leads: scanned registrations, the products to tag, leads saved and deleted on the server and stored. */
class LeadDao(private val dataManager: IDataManager) {
    private val api = NetworkController.getInstance().create(LeadApi::class.java)
    private val token: String
        get() = dataManager.appPreferenceManager.token
    private val exhibitorId: Int
        get() = LoginDao(dataManager).getUserExhibitorId(dataManager.appPreferenceManager.activeAppEditionId)

    /** The exhibitor's products, by name. */
    fun getExhibitorLeadProducts(callback: IPassRealmList<RMExhibitorProduct>) {
        callback.handleData(PassRealmList(true, find(RMExhibitorProduct::class.java) {
            it.equalTo("exhibitorId", exhibitorId).sort("name")
        }, null))
    }

    /** A stored registration (the user's, or one scanned). */
    fun getRegistrationDetail(registrationId: Int, callback: IPassData<RMRegistration>) {
        answer(find(RMRegistration::class.java) { it.equalTo("registrationId", registrationId) }, callback)
    }

    /** A stored lead by its id; deleted ones are missing. */
    fun getLeadDetail(leadId: String, callback: IPassData<RMLead>) {
        answer(find(RMLead::class.java) { it.equalTo("id", leadId).notEqualTo("status", 3) }, callback)
    }

    /** The exhibitor's stored lead of a registration; deleted ones are missing. */
    fun getLeadDetail(registrationId: Int, callback: IPassData<RMLead>) {
        answer(findLead(registrationId), callback)
    }

    /** Fetches a scanned registration from the server and stores it; answers with its stored lead (or null) as obj. */
    fun getScanRegistrationDetail(registrationId: String, handler: Handler) {
        handler.replyTo(api.scanRegistration(token, registrationId)) { registration ->
            Realm.getDefaultInstance().use { it.executeTransaction { realm -> realm.insertOrUpdate(registration) } }
            findLead(registration.registrationId).firstOrNull()
        }
    }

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

    /** Deletes the lead on the server; the caller marks the stored one. */
    fun deleteLead(lead: RMLead, handler: Handler) {
        handler.replyTo(api.deleteLead(token, lead.exhibitorLeadId)) { null }
    }

    private fun findLead(registrationId: Int) = find(RMLead::class.java) {
        it.equalTo("registrationId", registrationId).equalTo("exhibitorId", exhibitorId).notEqualTo("status", 3)
    }

    /** Unmanaged copies of the stored objects [query] finds. */
    private fun <T : RealmModel> find(clazz: Class<T>, query: (RealmQuery<T>) -> RealmQuery<T>): List<T> =
        Realm.getDefaultInstance().use { it.copyFromRealm(query(it.where(clazz)).findAll()) }

    private fun <T> answer(found: List<T>, callback: IPassData<T>) {
        callback.handleData(PassDataObject(found.isNotEmpty(), found.firstOrNull(), dataManager.getStringRes(R.string.no_record_found)))
    }
}
