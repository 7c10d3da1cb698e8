// Stand-in for the PageIndicatorView library's com.rd.utils.DensityUtils (not used here otherwise); only dpToPx.
package com.rd.utils

import android.content.res.Resources

object DensityUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
