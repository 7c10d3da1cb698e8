package com.dalnobex.event.utils

import android.content.res.Resources

/** Converts between dp and pixels at the device's density. */
object DimensionUtil {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
