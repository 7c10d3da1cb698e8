/*
 * Binds the agenda screen to a presenter that downloads an edition's meetings, stores them for a
 * view, and can cancel its calls.
 */
package com.dalnobex.event.ui.agenda.list

import com.dalnobex.event.helper.mvp.IBaseView
import com.dalnobex.event.networking.b2b.meeting.Meeting

interface AgendaV2Contract {
    interface View : IBaseView

    interface Presenter {
        fun fetchMeetings(token: String, editionId: Int)
        fun insertIntoRealm(view: View, list: List<Meeting>)
        fun cancelApiCalls()
    }
}
