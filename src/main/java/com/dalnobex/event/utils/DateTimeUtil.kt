/*
 * Formats dates with a fresh English-locale formatter on each call, reached through a single
 * instance.
 */
package com.dalnobex.event.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date formatting, reached through [getInstance]. */
class DateTimeUtil private constructor() {
    fun getServiceDateAsString(date: Date?, format: String, inUtc: Boolean): String {
        val formatter = SimpleDateFormat(format, Locale.ENGLISH)
        // Without inUtc the device's default time zone applies; a null date yields an empty
        // string.
        if (inUtc) formatter.timeZone = TimeZone.getTimeZone("UTC")
        return date?.let { formatter.format(it) } ?: ""
    }

    companion object {
        private val instance = DateTimeUtil()

        fun getInstance(): DateTimeUtil = instance
    }
}
