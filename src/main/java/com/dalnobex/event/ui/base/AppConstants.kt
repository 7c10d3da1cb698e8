package com.dalnobex.event.ui.base

/** Constants shared by the screens. */
object AppConstants {
    const val SPONSOR = 1
    const val PARTNER = 2
}
