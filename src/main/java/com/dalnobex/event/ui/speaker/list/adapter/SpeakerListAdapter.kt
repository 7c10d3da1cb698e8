/*
 * Binds Realm speaker results to list rows, showing each speaker's name and designation, and
 * reports taps through the callback given at construction.
 */
package com.dalnobex.event.ui.speaker.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.BaseRealmRecyclerViewAdapter
import com.dalnobex.event.networking.response.syncresponse.speakers.RMSpeaker

/** Speaker rows (name and designation); a tap hands the row's speaker to [onSpeakerClick]. */
class SpeakerListAdapter(context: Context, private val onSpeakerClick: (RMSpeaker) -> Unit) :
    BaseRealmRecyclerViewAdapter<RMSpeaker, RecyclerView.ViewHolder>(context) {

    /**
     * RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row;
     * no child views are cached, so each bind looks them up again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_speaker, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val speaker = getItem(position)
        holder.itemView.findViewById<TextView>(R.id.text_name).text = speaker.name
        holder.itemView.findViewById<TextView>(R.id.text_designation).text = speaker.designation
        // The listener is set anew on every bind, so a recycled row reports the speaker it now
        // shows, not an earlier one.
        holder.itemView.setOnClickListener { onSpeakerClick(speaker) }
    }
}
