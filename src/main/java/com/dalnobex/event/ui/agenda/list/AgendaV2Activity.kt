/*
 * Asks the presenter to download the edition's meetings when the screen is created. The list is
 * rebuilt from the stored Meeting rows each time the progress dialog is hidden, which
 * ResultCallback does on each answer, so downloaded rows reach the screen that way.
 */
package com.dalnobex.event.ui.agenda.list

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.dalnobex.event.R
import com.dalnobex.event.dao.db.RealmSingleton
import com.dalnobex.event.networking.b2b.meeting.Meeting
import com.dalnobex.event.ui.base.BaseActivity

/** The edition's meetings: downloaded and stored on opening, listed from the database. */
class AgendaV2Activity : BaseActivity(), AgendaV2Contract.View {
    private lateinit var presenter: AgendaV2Presenter
    private lateinit var listMeetings: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agenda)
        listMeetings = findViewById(R.id.list_meetings)
        listMeetings.emptyView = findViewById(R.id.txt_empty)
        presenter = AgendaV2Presenter(this)
        presenter.fetchMeetings(appPreferenceManager.token, editionID)
    }

    override fun onDestroy() {
        // Calls are cancelled before detaching; through NetworkCall, cancelled calls report no
        // error.
        presenter.cancelApiCalls()
        presenter.detachView()
        super.onDestroy()
    }

    override fun hideProgressDialog() {
        super.hideProgressDialog()
        val meetings = RealmSingleton.fetchRealmResults(Meeting::class.java, "editionId", editionID, "startTime")
        // Each row reads startTime · title · location, and a null part appears as the text null.
        listMeetings.adapter = ArrayAdapter(
            this, android.R.layout.simple_list_item_1, meetings.map { "${it.startTime} · ${it.title} · ${it.location}" }
        )
    }
}
