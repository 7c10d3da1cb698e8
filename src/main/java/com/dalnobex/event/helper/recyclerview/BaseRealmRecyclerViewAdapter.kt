/*
 * Holds the rows of a list screen for subclasses that bind them. setData replaces the shown items,
 * keeps a copy of the full list for filtering, and redraws every row. The colour and the storage
 * prefix are read once from the hosting BaseActivity.
 */
package com.dalnobex.event.helper.recyclerview

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.dalnobex.event.helper.recyclerview.section.IRealmSectionPosition
import com.dalnobex.event.ui.base.BaseActivity

/** A list adapter over stored objects, with a text filter over a backup of the full list. */
abstract class BaseRealmRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>() {
    val items: MutableList<T> = ArrayList()
    var backupList: List<T> = emptyList()
    var filter: String? = null
    var sectionListener: IRealmSectionPosition? = null
    /**
     * Falls back to dark grey when the context is not a BaseActivity, and is not read again after
     * construction.
     */
    val mPrimaryColor: Int = (context as? BaseActivity)?.primaryColor ?: Color.DKGRAY
    val baseStorageURL: String = (context as? BaseActivity)?.storageUrl().orEmpty()

    fun setData(list: List<T>) {
        backupList = ArrayList(list)
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size
}
