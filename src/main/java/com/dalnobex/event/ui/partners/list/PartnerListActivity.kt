/*
 * Lists partners in a RecyclerView whose SectionedRecyclerViewAdapter wraps a PartnerListAdapter,
 * and filters the rows as the search field's text changes. The presenter is created with the
 * activity as both its context and its view, loads the data, and reports back through
 * swipeRefreshing, emptyLayoutVisibility and populateData. populateData keeps the presenter's
 * PartnerHeaderSection array in sections. headers() copies that array into the HeaderSection
 * objects the sectioned adapter takes, both on load and whenever the search text becomes empty
 * again.
 */
package com.dalnobex.event.ui.partners.list

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener
import com.dalnobex.event.helper.recyclerview.section.HeaderSection
import com.dalnobex.event.helper.recyclerview.section.SectionedRecyclerViewAdapter
import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.ui.base.BaseActivity
import com.dalnobex.event.ui.partners.list.adapter.PartnerHeaderSection
import com.dalnobex.event.ui.partners.list.adapter.PartnerListAdapter
import com.dalnobex.event.utils.gone
import com.dalnobex.event.utils.show
import io.realm.RealmResults

/** The edition's partners under their partner types, with a name search; a tap shows the partner's name. */
class PartnerListActivity : BaseActivity(), PartnerListContract.View {
    private val presenter = PartnerListPresenter(this, this)
    private lateinit var rowAdapter: PartnerListAdapter
    private lateinit var sectionedAdapter: SectionedRecyclerViewAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyLayout: View
    /**
     * Keyed as the presenter built them. It is replaced on every populateData and read again by
     * each search that ends with an empty filter.
     */
    private var sections = SparseArray<PartnerHeaderSection>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_list)
        setTitle(R.string.partners_title)
        emptyLayout = findViewById(R.id.empty_layout)
        rowAdapter = PartnerListAdapter(this, OnRecyclerViewClickListener { item, _, _, _ ->
            showToastMessage((item as RMPartner).name)
        })
        sectionedAdapter = SectionedRecyclerViewAdapter(rowAdapter)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = sectionedAdapter
        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit, so each keystroke refilters the rows and resets the headers.
            override fun afterTextChanged(s: Editable?) = search(s.toString())
        })
        presenter.fetchData(R.id.sort_by_type, editionID, false)
    }

    private fun search(text: String) {
        rowAdapter.filter(text)
        // Headers appear only while the adapter's filter is empty. With text such as "ab" the rows
        // are filtered and an empty SparseArray removes every header; deleting the text rebuilds
        // the headers from sections.
        sectionedAdapter.setSections(if (rowAdapter.filter.isNullOrEmpty()) headers() else SparseArray())
    }

    /**
     * PartnerHeaderSection does not implement HeaderSection, so each entry is copied into one
     * under the same key. keyAt yields keys in ascending order, which keeps append in order.
     */
    private fun headers() = SparseArray<HeaderSection>().apply {
        for (i in 0 until sections.size()) {
            val section = sections.valueAt(i)
            append(sections.keyAt(i), object : HeaderSection {
                // Read once when the copy is made, so a later setSectionedPosition on the source
                // does not reach headers already handed to the adapter.
                override val sectionedPosition = section.getSectionedPosition()
                override val title: String = section.title
            })
        }
    }

    override fun swipeRefreshing(refreshing: Boolean) {
        findViewById<View>(R.id.progress).visibility = if (refreshing) View.VISIBLE else View.GONE
    }

    override fun emptyLayoutVisibility(empty: Boolean) {
        if (empty) {
            emptyLayout.show()
            recyclerView.gone()
        } else {
            emptyLayout.gone()
            recyclerView.show()
        }
    }

    override fun populateData(sections: SparseArray<PartnerHeaderSection>, partners: RealmResults<RMPartner?>) {
        this.sections = sections
        // filterNotNull copies the results into a plain list without null entries before the
        // adapter sees them.
        rowAdapter.setData(partners.filterNotNull())
        sectionedAdapter.setSections(headers())
    }
}
