package com.dalnobex.event.utils

import android.widget.EditText

/** Helpers for input controls, reached through [getInstance]. */
class ControlUtil private constructor() {
    /** Shows [error] on [editText], or clears it when null. */
    fun setEditError(editText: EditText, error: String?) {
        editText.error = error
    }

    companion object {
        private val instance = ControlUtil()

        fun getInstance(): ControlUtil = instance
    }
}
