package com.dalnobex.event.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.dao.model.profile.ProfileDetail
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener

// The e-badges' registered items and options, one name a row.
typealias ItemsAdapter = TextRowAdapter<String>
typealias ItemsAdapterV2 = TextRowAdapter<String>
typealias OptionsAdapterV2 = TextRowAdapter<String>

/** The CPD certificates, one name a row. */
class CertificatesAdapter(context: Context, listener: OnRecyclerViewClickListener) :
    TextRowAdapter<ProfileDetail.Certificate>(context, listener, { it.name })

/** A list of one-line rows, each showing [label] of its item; a tap reports the item. */
open class TextRowAdapter<T>(
    private val context: Context,
    private val listener: OnRecyclerViewClickListener,
    private val label: (T) -> String? = { it.toString() }
) : RecyclerView.Adapter<TextRowAdapter.Row>() {
    private val items = ArrayList<T>()

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    /** Shows [items] in place of the previous ones. */
    fun addItems(items: ArrayList<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val row = Row(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)
        row.text.setOnClickListener { listener.onItemViewClick(items[row.bindingAdapterPosition], parent, it, row.bindingAdapterPosition) }
        return row
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = label(items[position])
    }
}
