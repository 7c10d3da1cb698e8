package com.dalnobex.event.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener

/** A list of one-line rows, each showing [label] of its item; a tap reports the item. */
open class TextRowAdapter<T>(
    private val context: Context,
    private val listener: OnRecyclerViewClickListener,
    private val label: (T) -> String?
) : RecyclerView.Adapter<TextRowAdapter.Row>() {
    private val items = ArrayList<T>()

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    /** Shows [items] in place of the previous ones (the screens re-read them on every resume). */
    fun addItems(items: ArrayList<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row {
        val text = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        val row = Row(text)
        text.setOnClickListener {
            val position = row.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) listener.onItemViewClick(items[position], parent, text, position)
        }
        return row
    }

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = label(items[position])
    }
}
