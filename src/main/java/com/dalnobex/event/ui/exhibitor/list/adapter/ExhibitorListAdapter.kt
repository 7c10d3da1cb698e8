/*
 * Binds exhibitor results to two-line rows for the sectioned exhibitor list, with each exhibitor's
 * catalog name above its country name.
 */
package com.dalnobex.event.ui.exhibitor.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.BaseRealmRecyclerViewAdapter
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitor

/** Exhibitor rows: the catalog name and the country. */
class ExhibitorListAdapter(context: Context) : BaseRealmRecyclerViewAdapter<RMExhibitor, RecyclerView.ViewHolder>(context) {

    /**
     * The anonymous holder keeps no view references, so every bind looks the text views up again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.abstracts_item_view, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val exhibitor = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.text_name).text = exhibitor.catalogName
        // An exhibitor with no country leaves the second line empty.
        holder.itemView.findViewById<TextView>(R.id.text_description).text = exhibitor.rmCountry?.countryName
    }
}
