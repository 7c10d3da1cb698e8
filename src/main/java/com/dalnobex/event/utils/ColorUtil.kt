package com.dalnobex.event.utils

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

/** Colour state lists built from the event's colour. */
object ColorUtil {
    /** [color] for a focused edit field's underline, grey otherwise. */
    fun getEditColorStateList(context: Context, color: Int): ColorStateList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
        intArrayOf(color, ContextCompat.getColor(context, android.R.color.darker_gray))
    )
}
