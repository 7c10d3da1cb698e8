package com.dalnobex.event.utils

import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Sets up the app's common controls, reached through [getInstance]. */
class ControlUtil private constructor() {
    /** Shows [error] on [editText], or clears it when null. */
    fun setEditError(editText: EditText, error: String?) {
        editText.error = error
    }

    /** A linear list ([orientation] 0 horizontal, 1 vertical); [inScrollView] leaves the scrolling to an outer scroll view. */
    fun setUpLinearRecyclerView(recyclerView: RecyclerView, orientation: Int, reverseLayout: Boolean, inScrollView: Boolean) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, reverseLayout)
        recyclerView.isNestedScrollingEnabled = !inScrollView
    }

    companion object {
        private val instance = ControlUtil()

        @JvmStatic
        fun getInstance(): ControlUtil = instance
    }
}
