package com.dalnobex.event.ui.product.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.BaseRealmRecyclerViewAdapter
import com.dalnobex.event.helper.recyclerview.OnRecyclerViewClickListener
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct

/**
 * Product rows; with [showPublish] a row also shows its publish state and a button to change it.
 * A tap on the row or the button reaches [listener] with the product and the row's sectioned position.
 */
class ProductListAdapter(
    context: Context,
    private val showPublish: Boolean,
    private val listener: OnRecyclerViewClickListener
) : BaseRealmRecyclerViewAdapter<RMExhibitorProduct, RecyclerView.ViewHolder>(context) {

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textName: TextView = view.findViewById(R.id.txt_name)
        val textStatus: TextView = view.findViewById(R.id.txt_status)
        val btnPublish: Button = view.findViewById(R.id.btn_publish)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MyViewHolder
        val product = getItem(position)
        val published = product.publish == 1
        holder.textName.text = product.name
        holder.textStatus.setText(if (published) R.string.published else R.string.unpublished)
        holder.btnPublish.setText(if (published) R.string.unpublish else R.string.publish)
        holder.textStatus.visibility = if (showPublish) View.VISIBLE else View.GONE
        holder.btnPublish.visibility = holder.textStatus.visibility
        val click = View.OnClickListener {
            listener.onItemViewClick(product, holder.itemView.parent as? ViewGroup, it, holder.absoluteAdapterPosition)
        }
        holder.itemView.setOnClickListener(click)
        holder.btnPublish.setOnClickListener(click)
    }
}
