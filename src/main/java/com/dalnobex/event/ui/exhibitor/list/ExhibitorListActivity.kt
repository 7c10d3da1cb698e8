/*
 * Shows the edition's exhibitors in a sectioned list. Every fetch goes to the presenter, which
 * answers through the view methods below. The row adapter holds the exhibitor results, and the
 * sectioned adapter wraps it and adds group headers, so the two are always fed together. The first
 * load sorts alphabetically, and each menu choice reloads using that item's id as the sort.
 */
package com.dalnobex.event.ui.exhibitor.list

import android.os.Bundle
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.section.SectionedRecyclerViewAdapter
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.exhibitor.list.adapter.ExhibitorListAdapter
import com.dalnobex.event.ui.exhibitor.list.adapter.ExhibitorSection
import com.dalnobex.event.utils.gone
import com.dalnobex.event.utils.show
import io.realm.RealmResults

/** The edition's published exhibitors; the menu sorts them by name, country or type. */
class ExhibitorListActivity : BaseActivity(), ExhibitorListContract.View {
    private val presenter = ExhibitorListPresenter(this)
    private lateinit var rowAdapter: ExhibitorListAdapter
    private lateinit var sectionedAdapter: SectionedRecyclerViewAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exhibitor_list)
        setTitle(R.string.exhibitors_title)
        emptyLayout = findViewById(R.id.empty_layout)
        rowAdapter = ExhibitorListAdapter(this)
        // Wraps rowAdapter, so the RecyclerView gets headers and rows through one adapter.
        sectionedAdapter = SectionedRecyclerViewAdapter(rowAdapter)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = sectionedAdapter
        presenter.fetchExhibitorList(editionID, R.id.sort_by_alphabet, false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_exhibitor_sort, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The tapped item's id is sent as the filter type, with isRefresh true, unlike the first
        // load.
        presenter.fetchExhibitorList(editionID, item.itemId, true)
        return true
    }

    override fun swipeRefreshing(refreshing: Boolean) {
        findViewById<View>(R.id.progress).visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    override fun populateExhibitorList(filterType: Int, sections: SparseArray<ExhibitorSection>, exhibitors: RealmResults<RMExhibitor>) {
        // Each ExhibitorSection records the firstPosition of its rows, so the sections and the
        // rows must come from the same result.
        rowAdapter.setData(exhibitors)
        sectionedAdapter.setSections(sections)
    }

    override fun emptyLayoutVisibility(empty: Boolean) {
        // Exactly one of the empty layout and the list is visible at a time.
        if (empty) {
            emptyLayout.show()
            recyclerView.gone()
        } else {
            emptyLayout.gone()
            recyclerView.show()
        }
    }
}
