package com.dalnobex.event.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View

/** Builds views' background drawables. */
object DrawableUtil {
    /** Gives [view] a background of its current colour with corners of [radius] dp. */
    @JvmStatic
    fun applyRadius(view: View, radius: Float) {
        view.background = GradientDrawable().apply {
            setColor((view.background as? ColorDrawable)?.color ?: Color.TRANSPARENT)
            cornerRadius = radius * view.resources.displayMetrics.density
        }
    }
}
