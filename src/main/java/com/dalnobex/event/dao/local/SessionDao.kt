/*
 * Lists the signed-in edition's session courses of one type, ordered by name, as filter entries
 * and passes them to the callback on the main looper; an empty list reports failure.
 */
package com.dalnobex.event.dao.local

import android.os.Handler
import android.os.Looper
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.dao.model.session.SessionFilterDetail
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassList
import com.dalnobex.event.helper.mvp.PassList
import com.dalnobex.event.networking.response.syncresponse.session.RMSessionCourse

/** The signed-in edition's session courses, the categories its sessions and speakers are filed under. */
class SessionDao(private val dataManager: IDataManager) {

    fun getCategoryListByType(typeId: Int, isRefresh: Boolean, callback: IPassList<SessionFilterDetail>) {
        // The query runs on the caller's thread and only plain id and name pairs leave it, so the
        // callback gets no live objects. The edition comes from the preferences, and isRefresh is
        // not used.
        val courses = RealmSingleton.fetchRealmResults(
            RMSessionCourse::class.java, arrayOf("editionId", "typeId"),
            arrayOf<Any>(dataManager.appPreferenceManager.editionId, typeId), "name"
        ).map { SessionFilterDetail(it.sessionCourseId, it.name) }
        Handler(Looper.getMainLooper()).post { callback.handleData(PassList(courses.isNotEmpty(), courses)) }
    }
}
