/*
 * Builds rounded solid-colour backgrounds with corner radii given in dp.
 */
package com.dalnobex.event.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

/** Builds views' background drawables. */
object DrawableUtil {
    /**
     * Returns the drawable without setting it; the view only supplies the density for an 8 dp
     * radius.
     */
    @JvmStatic
    fun setButtonFilledDrawable(view: View, color: Int): Drawable = GradientDrawable().apply {
        setColor(color)
        cornerRadius = 8 * view.resources.displayMetrics.density
    }

    @JvmStatic
    fun applyRadius(view: View, radius: Float) {
        view.background = GradientDrawable().apply {
            // A plain colour background keeps its colour, and any other becomes transparent;
            // radius 4 at density 2 gives 8 px.
            setColor((view.background as? ColorDrawable)?.color ?: Color.TRANSPARENT)
            cornerRadius = radius * view.resources.displayMetrics.density
        }
    }
}
