/*
 * Shared control setup, reached through one eagerly created instance from getInstance.
 */
package com.dalnobex.event.utils

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Sets up the app's common controls, reached through [getInstance]. */
class ControlUtil private constructor() {
    /**
     * A null error clears the field's error indicator.
     */
    fun setEditError(editText: EditText, error: String?) {
        editText.error = error
    }

    fun setUpLinearRecyclerView(recyclerView: RecyclerView, orientation: Int, reverseLayout: Boolean, inScrollView: Boolean) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, reverseLayout)
        // Inside a scroll view, nested scrolling is turned off so that the outer view does the
        // scrolling.
        recyclerView.isNestedScrollingEnabled = !inScrollView
    }

    companion object {
        private val instance = ControlUtil()

        @JvmStatic
        fun getInstance(): ControlUtil = instance
    }
}
