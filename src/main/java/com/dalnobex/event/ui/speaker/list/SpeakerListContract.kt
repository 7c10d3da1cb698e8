/*
 * Pairs the speaker list screen with its presenter: the presenter fetches speakers, categories,
 * favourites and user details, and the screen receives the results through the View callbacks.
 */
package com.dalnobex.event.ui.speaker.list

import android.util.SparseArray
import com.dalnobex.event.dao.model.session.SessionFilterDetail
import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.b2b.allpeople.AllPeople
import com.dalnobex.event.networking.response.syncresponse.speakers.RMSpeaker
import com.dalnobex.event.ui.speaker.list.adapter.SpeakerSection
import io.realm.RealmResults

interface SpeakerListContract {
    /**
     * Callbacks that the presenter drives; populateSpeakerList takes the letter headers together
     * with the speakers they sit over.
     */
    interface View : IBaseView {
        fun swipeRefreshing(refreshing: Boolean)
        fun populateSpeakerList(sections: SparseArray<SpeakerSection>, speakers: RealmResults<RMSpeaker>)
        fun emptyLayoutVisibility(visible: Boolean)
        fun dropDownEnabled(enabled: Boolean)
        fun updateCategoryList(sortByTypeId: Int, categories: List<SessionFilterDetail>)
        fun filterVisibility(visible: Boolean)
        /**
         * Its speakerId, registrationId and recommendation parameters match those of
         * fetchUserDetail.
         */
        fun onUserDetailFetched(user: AllPeople, speakerId: Int, registrationId: Int, recommendation: Int)
    }

    /**
     * Requests from the view; every method returns Unit, so results come back only through the
     * View callbacks.
     */
    interface Presenter {
        fun isTrackAvailable(appEditionId: Int)
        fun fetchSpeakers(session_course_id: Int, editionId: Int, sortBy: Int, isRefresh: Boolean)
        fun fetchCategoryList(sortByTypeId: Int, isRefresh: Boolean)
        fun fetchFavoriteSpeakers(editionId: Int)
        fun fetchUserDetail(token: String, editionId: Int, speakerId: Int, registrationId: Int, recommendation: Int)
        fun cancelApiCalls()
    }
}
