/*
 * Adapts a list of HasName items and filters them by a case-insensitive substring match on name.
 * performFiltering builds the matches from eventListFull, and publishResults then clears the
 * adapter's own list and refills it. getView draws each row by setting spinnerText to the item's
 * name.
 */
package com.dalnobex.event.custom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.dalnobex.event.R

import java.util.Locale

class SpinnerArrayAdapter<T : HasName>(context: Context, private val eventList: List<T>) :
    ArrayAdapter<T>(
        context, 0, ArrayList(eventList)
    ) {
    /**
     * Kept as a separate copy so that clear() in publishResults, which empties the adapter's list,
     * never removes items the next filter must search.
     */
    private val eventListFull: List<T>

    private val eventFilter: Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val results = FilterResults()
            val suggestions = ArrayList<T>()
            // An empty constraint returns every item; AutoCompleteAsSpinner filters with "" on
            // focus to offer the full list.
            if (constraint.isNotEmpty()) {
                // Lowercases the constraint and trims characters at or below a space from both
                // ends, so "  Ab " becomes "ab" and matches a name like "Cabin".
                val filterPattern = constraint.toString().lowercase(Locale.ENGLISH).trim { it <= ' ' }
                for (item: T in eventListFull) {
                    if (item.name.lowercase(
                            Locale.ENGLISH
                        ).contains(filterPattern)
                    ) suggestions.add(item)
                }
            } else suggestions.addAll(eventListFull)
            results.values = suggestions
            results.count = suggestions.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            clear()
            // When values is null the adapter is left empty after clear().
            if (results?.values != null) addAll(results.values as List<T>)
            notifyDataSetChanged()
        }

        // Supplies the text written into the field when a suggestion is chosen, which is the
        // item's name.
        override fun convertResultToString(resultValue: Any): CharSequence {
            return (resultValue as HasName).name
        }
    }

    override fun getFilter(): Filter {
        return eventFilter
    }

    init {
        eventListFull = ArrayList(eventList)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                R.layout.item_custom_spinner,
                parent, false
            )
        }
        val textViewDesignation = convertView!!.findViewById<TextView>(R.id.spinnerText)
        val currentItem: T? = getItem(position)
        if (currentItem != null) {
            textViewDesignation.text = currentItem.name
        }
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        val layoutParams = view.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        return view
    }
}
