/*
 * Reads leads, registrations and products from the database as detached copies and answers through
 * an IPassData or list callback. Scans and lead changes go to the server through replyTo, with
 * results stored before the Handler is answered. The exhibitor id is looked up afresh on each use
 * through LoginDao, which also saves it to the preferences. Every lead lookup leaves out status 3.
 */
package com.dalnobex.event.dao.local

import android.os.Handler
import com.dalnobex.event.R
import com.dalnobex.event.helper.mvp.*
import com.dalnobex.event.networking.*
import com.dalnobex.event.networking.response.authuser.RMRegistration
import com.dalnobex.event.networking.response.syncresponse.exhibitor.*
import io.realm.*

/** The signed-in exhibitor's leads, scanned registrations and products to tag. */
class LeadDao(private val dataManager: IDataManager) {
    private val api = NetworkController.getInstance().create(LeadApi::class.java)
    private val token: String
        get() = dataManager.appPreferenceManager.token
    // Read on every access, so each query repeats the registration lookup and the preference
    // write.
    private val exhibitorId: Int
        get() = LoginDao(dataManager).getUserExhibitorId(dataManager.appPreferenceManager.activeAppEditionId)

    fun getExhibitorLeadProducts(callback: IPassRealmList<RMExhibitorProduct>) {
        callback.handleData(PassRealmList(true, find(RMExhibitorProduct::class.java) {
            it.equalTo("exhibitorId", exhibitorId).sort("name")
        }, null))
    }

    fun getRegistrationDetail(registrationId: Int, callback: IPassData<RMRegistration>) =
        answer(find(RMRegistration::class.java) { it.equalTo("registrationId", registrationId) }, callback)

    // Rows with status 3 are left out, so such a lead answers as not found.
    fun getLeadDetail(leadId: String, callback: IPassData<RMLead>) =
        answer(find(RMLead::class.java) { it.equalTo("id", leadId).notEqualTo("status", 3) }, callback)

    fun getLeadDetail(registrationId: Int, callback: IPassData<RMLead>) = answer(findLead(registrationId), callback)

    /** Answers with the scanned registration's stored lead, or null. */
    fun getScanRegistrationDetail(registrationId: String, handler: Handler) {
        // The returned registration is stored first so that findLead can match it by
        // registrationId; the answer is null when no lead exists for it.
        handler.replyTo(api.scanRegistration(token, registrationId)) { registration ->
            store(registration)
            findLead(registration.registrationId).firstOrNull()
        }
    }

    /** [exhibitorId] null is the signed-in exhibitor; stored as status 1 (new) or 2. */
    fun saveRegistration(exhibitorId: Int?, lead: RMLead, handler: Handler) {
        exhibitorId?.let { lead.exhibitorId = it }
        handler.replyTo(api.saveLead(token, lead)) { saved ->
            lead.status = if (lead.isCreate) 1 else 2
            lead.exhibitorLeadId = saved.exhibitorLeadId
            lead.exhibitorId = saved.exhibitorId
            store(lead)
            lead
        }
    }

    // Only the server is asked; the stored lead stays as it is and the answer carries no object.
    fun deleteLead(lead: RMLead, handler: Handler) = handler.replyTo(api.deleteLead(token, lead.exhibitorLeadId)) { null }

    private fun findLead(registrationId: Int) = find(RMLead::class.java) {
        it.equalTo("registrationId", registrationId).equalTo("exhibitorId", exhibitorId).notEqualTo("status", 3)
    }

    // Copies the matches before the instance closes, so the list stays readable afterwards.
    private fun <T : RealmModel> find(clazz: Class<T>, query: (RealmQuery<T>) -> RealmQuery<T>): List<T> =
        Realm.getDefaultInstance().use { it.copyFromRealm(query(it.where(clazz)).findAll()) }

    private fun <T> answer(found: List<T>, callback: IPassData<T>) {
        // Answers with the first match; the not-found message is passed even on success.
        callback.handleData(PassDataObject(found.isNotEmpty(), found.firstOrNull(), dataManager.getStringRes(R.string.no_record_found)))
    }
}
