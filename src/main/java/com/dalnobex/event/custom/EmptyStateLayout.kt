package com.dalnobex.event.custom

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

/** The placeholder shown in place of a screen's content: a picture tinted with the event's colour. */
class EmptyStateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val image = ImageView(context)

    init {
        gravity = Gravity.CENTER
        addView(image)
    }

    fun fillVectorColor(drawableRes: Int, color: Int) {
        image.setImageDrawable(ContextCompat.getDrawable(context, drawableRes)?.mutate()?.apply { setTint(color) })
    }
}
