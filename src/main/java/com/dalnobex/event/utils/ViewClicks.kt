package com.dalnobex.event.utils

import android.os.SystemClock
import android.view.View

/** Runs [action] on a click, ignoring clicks that come within 600 ms of the last one. */
fun View.addSingleClickListener(action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= 600) {
            last = now
            action(it)
        }
    }
}
