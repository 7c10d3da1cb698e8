/*
 * Merges header rows into another adapter's rows. setSections stores headers keyed by their
 * position in the merged list. Each merged position is then either drawn as a header or turned
 * into a data index, and the row adapter uses that index for its view type, holder and binding.
 */
package com.dalnobex.event.helper.recyclerview.section

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.BaseRealmRecyclerViewAdapter

/**
 * Shows the rows of [rowAdapter] with a header row above each section. Sections are keyed by their
 * position in the sectioned list, as the presenters build them.
 */
class SectionedRecyclerViewAdapter(
    private val rowAdapter: BaseRealmRecyclerViewAdapter<*, RecyclerView.ViewHolder>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IRealmSectionPosition {
    private var sections: SparseArray<out HeaderSection> = SparseArray()

    init {
        // Registers itself on the row adapter so the rows can translate positions through
        // getSectionedPosition.
        rowAdapter.sectionListener = this
    }

    fun setSections(sections: SparseArray<out HeaderSection>) {
        this.sections = sections
        notifyDataSetChanged()
    }

    /**
     * Example: with headers at 0 and 3, position 4 has two headers above it and maps to data index
     * 2, while position 3 returns -1.
     */
    override fun getSectionedPosition(position: Int): Int {
        if (sections.get(position) != null) return -1
        var headersAbove = 0
        for (i in 0 until sections.size()) if (sections.keyAt(i) < position) headersAbove++
        return position - headersAbove
    }

    override fun getItemCount(): Int = rowAdapter.itemCount + sections.size()

    override fun getItemViewType(position: Int): Int =
        if (sections.get(position) != null) HEADER else rowAdapter.getItemViewType(getSectionedPosition(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == HEADER) {
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false)
            ) {}
        } else rowAdapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = sections.get(position)
        if (section != null) holder.itemView.findViewById<TextView>(R.id.section_title).text = section.title
        else rowAdapter.onBindViewHolder(holder, getSectionedPosition(position))
    }

    private companion object {
        /**
         * Header view type; the row adapter's own view types must differ from it.
         */
        const val HEADER = -100
    }
}
