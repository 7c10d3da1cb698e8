package com.dalnobex.event.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

/** Backgrounds drawn in code. */
object DrawableUtil {
    /** A rounded rectangle filled with [color], for [view]'s background. */
    fun setButtonFilledDrawable(view: View, color: Int): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = 8 * view.resources.displayMetrics.density
    }
}
