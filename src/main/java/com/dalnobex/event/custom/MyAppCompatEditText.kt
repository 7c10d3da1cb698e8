package com.dalnobex.event.custom

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.ColorUtils

/** An edit text whose selection highlight and cursor take the event's colour. */
class MyAppCompatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    fun setTintColor(color: Int) {
        highlightColor = ColorUtils.setAlphaComponent(color, 0x66)
        if (Build.VERSION.SDK_INT >= 29) textCursorDrawable?.setTint(color)
    }
}
