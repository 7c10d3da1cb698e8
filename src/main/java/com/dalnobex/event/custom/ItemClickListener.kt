package com.dalnobex.event.custom

import android.view.View
import android.widget.AdapterView

/** Receives the item picked in an [AutoCompleteAsSpinner]. */
interface ItemClickListener<T> {
    fun onItemClick(parent: AdapterView<*>?, view: View?, id: Long, position: Int, item: T)
}
