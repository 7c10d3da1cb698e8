/*
 * Queries stored speakers in name order on the caller's thread and posts the live results to the
 * callback on the main looper. One variant adds letter section headers, and the other is limited
 * to favourites.
 */
package com.dalnobex.event.dao.local

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.helper.mvp.IDataManager
import com.dalnobex.event.helper.mvp.IPassRealmResults
import com.dalnobex.event.helper.mvp.IPassRealmResultsAndSections
import com.dalnobex.event.helper.mvp.PassRealmResults
import com.dalnobex.event.helper.mvp.PassRealmResultsAndSections
import com.dalnobex.event.networking.response.syncresponse.speakers.RMSpeaker
import com.dalnobex.event.ui.speaker.list.adapter.SpeakerSection

/** The stored speakers of an edition; results reach the callbacks on the main looper. */
class SpeakerDao(dataManager: IDataManager) {
    private val main = Handler(Looper.getMainLooper())

    fun getSpeakerList(
        sessionCourseId: Int, editionId: Int, sortBy: Int, isRefresh: Boolean,
        callback: IPassRealmResultsAndSections<SpeakerSection, RMSpeaker>
    ) {
        val speakers = RealmSingleton.fetchRealmResults(
            RMSpeaker::class.java, arrayOf("sessionCourseId", "editionId"), arrayOf<Any>(sessionCourseId, editionId), "name"
        )
        val sections = SparseArray<SpeakerSection>()
        // Builds headers for a list that puts a header row before each new initial; a header's
        // position is its speaker's index plus the headers before it. For example, Ali, Amy and
        // Ben give A at 0 and B at 3.
        speakers.forEachIndexed { index, speaker ->
            val letter = speaker.name.take(1).uppercase()
            // Compares with the previous name regardless of case, so the names must be sorted; an
            // empty name gives an empty letter, which matches any previous name and adds no
            // header.
            if (index == 0 || !speakers[index - 1].name.startsWith(letter, ignoreCase = true)) {
                val position = index + sections.size()
                sections.append(position, SpeakerSection(position, letter))
            }
        }
        main.post { callback.handleData(PassRealmResultsAndSections(true, sections, speakers)) }
    }

    fun getSpeakerList(editionId: Int, callback: IPassRealmResults<RMSpeaker>) {
        // Only speakers with favorite true are listed, and no sections are built.
        val speakers = RealmSingleton.fetchRealmResults(
            RMSpeaker::class.java, arrayOf("editionId", "favorite"), arrayOf<Any>(editionId, true), "name"
        )
        main.post { callback.handleData(PassRealmResults(true, speakers)) }
    }
}
