/*
 * Binds product rows for a RecyclerView that shows the adapter's own SectionedRecyclerViewAdapter
 * wrapper, so headers sit between rows. attachTo installs the wrapper rather than this adapter.
 * setData gives the rows to this adapter and the headers to the wrapper. Row clicks and
 * publish-button clicks both go to the same listener.
 */
package com.dalnobex.event.ui.product.list.adapter

import android.content.Context
import android.util.SparseArray
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.*
import com.dalnobex.event.R
import com.dalnobex.event.helper.recyclerview.*
import com.dalnobex.event.helper.recyclerview.section.*
import com.dalnobex.event.networking.response.syncresponse.exhibitor.RMExhibitorProduct

/** Product rows; [showPublish] adds the publish state and a button to change it. */
class ProductListAdapter(context: Context, private val showPublish: Boolean, private val listener: OnRecyclerViewClickListener) :
    BaseRealmRecyclerViewAdapter<RMExhibitorProduct, RecyclerView.ViewHolder>(context) {

    val sectioned = SectionedRecyclerViewAdapter(this)

    fun attachTo(list: RecyclerView) {
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = sectioned
    }

    fun setData(products: List<RMExhibitorProduct>, sections: SparseArray<ProductSection>) {
        setData(products)
        sectioned.setSections(sections)
    }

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
        // Only publish == 1 counts as published; any other value shows the unpublished text and
        // the publish label.
        val published = product.publish == 1
        holder.textName.text = product.name
        holder.textStatus.setText(if (published) R.string.published else R.string.unpublished)
        holder.btnPublish.setText(if (published) R.string.unpublish else R.string.publish)
        holder.textStatus.visibility = if (showPublish) View.VISIBLE else View.GONE
        // The button follows the status text, so both show or both hide according to showPublish.
        holder.btnPublish.visibility = holder.textStatus.visibility
        // One listener serves the row and the button, passing the clicked view so the caller can
        // tell them apart. absoluteAdapterPosition is read at click time and counts in the
        // wrapper's positions, headers included.
        val click = View.OnClickListener {
            listener.onItemViewClick(product, holder.itemView.parent as? ViewGroup, it, holder.absoluteAdapterPosition)
        }
        holder.itemView.setOnClickListener(click)
        holder.btnPublish.setOnClickListener(click)
    }
}

/** A header (a name initial or a category) at its sectioned position. */
class ProductSection(override val sectionedPosition: Int, override val title: String) : HeaderSection
