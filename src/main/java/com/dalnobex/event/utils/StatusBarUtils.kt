package com.dalnobex.event.utils

import android.app.Activity

/** Colours [activity]'s status bar. */
fun setStatusBarColor(activity: Activity, color: Int) {
    activity.window.statusBarColor = color
}
