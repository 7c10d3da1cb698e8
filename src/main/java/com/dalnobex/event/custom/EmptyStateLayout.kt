package com.dalnobex.event.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

/** The placeholder shown in place of a screen's content: a picture tinted with the event's colour. */
class EmptyStateLayout(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun fillVectorColor(drawableRes: Int, color: Int) {
        setImageDrawable(ContextCompat.getDrawable(context, drawableRes)?.mutate()?.apply { setTint(color) })
    }
}
