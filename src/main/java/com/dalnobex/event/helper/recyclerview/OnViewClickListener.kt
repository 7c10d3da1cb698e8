package com.dalnobex.event.helper.recyclerview

import android.view.View
import android.view.ViewGroup

/** A tap on a row view; [position] is the row's data index. */
interface OnViewClickListener {
    fun onViewClick(parent: ViewGroup?, view: View, position: Int)
}
