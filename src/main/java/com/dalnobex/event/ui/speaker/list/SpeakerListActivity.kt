/*
 * Lists speakers in a RecyclerView through a SectionedRecyclerViewAdapter that wraps a
 * SpeakerListAdapter. onCreate asks the presenter for the speaker categories, and
 * updateCategoryList fills the dropdown and shows the first category. Each later pick, or the
 * favourites button, starts a new speaker fetch whose result arrives in populateSpeakerList with
 * its headers. A tapped speaker triggers fetchUserDetail, and onUserDetailFetched shows that
 * person in a dialog. onDestroy calls cancelApiCalls before detaching the view.
 */
package com.dalnobex.event.ui.speaker.list

import android.app.AlertDialog
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.custom.AutoCompleteAsSpinner
import com.dalnobex.event.custom.ItemClickListener
import com.dalnobex.event.dao.model.session.SessionFilterDetail
import com.dalnobex.event.helper.recyclerview.section.SectionedRecyclerViewAdapter
import com.dalnobex.event.networking.b2b.allpeople.AllPeople
import com.dalnobex.event.networking.response.syncresponse.speakers.RMSpeaker
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.speaker.list.adapter.SpeakerListAdapter
import com.dalnobex.event.ui.speaker.list.adapter.SpeakerSection
import com.dalnobex.event.utils.gone
import com.dalnobex.event.utils.show
import io.realm.RealmResults

/**
 * Speakers of the edition: those of the category picked in the dropdown (the first at the start), or the
 * favourites. Tapping a speaker shows the person's detail from the server.
 */
class SpeakerListActivity : BaseActivity(), SpeakerListContract.View {
    private lateinit var presenter: SpeakerListPresenter
    private lateinit var spinner: AutoCompleteAsSpinner
    private lateinit var recyclerView: RecyclerView
    private lateinit var txtEmpty: TextView
    private lateinit var progress: ProgressBar
    private lateinit var adapter: SpeakerListAdapter
    private lateinit var sectionedAdapter: SectionedRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speaker_list)
        spinner = findViewById(R.id.spinner_category)
        recyclerView = findViewById(R.id.recycler_speakers)
        txtEmpty = findViewById(R.id.txt_empty)
        progress = findViewById(R.id.progress)
        // presenter is assigned a few lines below; the lambda reads it only on a tap, after
        // onCreate has finished.
        adapter = SpeakerListAdapter(this) { speaker ->
            presenter.fetchUserDetail(appPreferenceManager.token, editionID, speaker.speakerId, speaker.registrationId, 0)
        }
        sectionedAdapter = SectionedRecyclerViewAdapter(adapter)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = sectionedAdapter
        presenter = SpeakerListPresenter(this)
        findViewById<Button>(R.id.btn_favourites).setOnClickListener {
            // Clears the category text because the favourites list does not belong to any
            // category.
            spinner.setText("", false)
            presenter.fetchFavoriteSpeakers(editionID)
        }
        presenter.fetchCategoryList(SPEAKER_COURSE_TYPE, false)
    }

    override fun onDestroy() {
        presenter.cancelApiCalls()
        presenter.detachView()
        super.onDestroy()
    }

    override fun swipeRefreshing(refreshing: Boolean) {
        if (refreshing) progress.show() else progress.gone()
    }

    override fun populateSpeakerList(sections: SparseArray<SpeakerSection>, speakers: RealmResults<RMSpeaker>) {
        adapter.setData(speakers)
        sectionedAdapter.setSections(sections)
    }

    override fun emptyLayoutVisibility(visible: Boolean) {
        txtEmpty.visibility = if (visible) View.VISIBLE else View.GONE
        // Exactly one of the empty text and the list is visible.
        recyclerView.visibility = if (visible) View.GONE else View.VISIBLE
    }

    override fun dropDownEnabled(enabled: Boolean) {
        spinner.isEnabled = enabled
    }

    override fun updateCategoryList(sortByTypeId: Int, categories: List<SessionFilterDetail>) {
        spinner.populateCustomSpinner(categories, object : ItemClickListener<SessionFilterDetail> {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, id: Long, position: Int, item: SessionFilterDetail) {
                showCategory(item)
            }
        })
        // first() needs at least one category; an empty list throws NoSuchElementException.
        showCategory(categories.first())
    }

    private fun showCategory(category: SessionFilterDetail) {
        spinner.setText(category.name, false)
        // Each pick starts a fresh fetch for the category id, with the edition taken from
        // editionID.
        presenter.fetchSpeakers(category.id, editionID, 0, false)
    }

    override fun filterVisibility(visible: Boolean) {
        if (visible) spinner.show() else spinner.gone()
    }

    /**
     * listOfNotNull drops missing fields: with no job function, entity "A" and country "B", the
     * message is "A" and "B" on two lines.
     */
    override fun onUserDetailFetched(user: AllPeople, speakerId: Int, registrationId: Int, recommendation: Int) {
        AlertDialog.Builder(this)
            .setTitle("${user.firstName} ${user.lastName}")
            .setMessage(listOfNotNull(user.jobFunction, user.entityName, user.country).joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private companion object {
        /**
         * Passed to fetchCategoryList as the category type to load.
         */
        const val SPEAKER_COURSE_TYPE = 1
    }
}
