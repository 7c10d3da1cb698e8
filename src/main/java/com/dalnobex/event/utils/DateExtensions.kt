package com.dalnobex.event.utils

import java.util.Date
import java.util.TimeZone

/** The date that shows, in the device's time zone, the wall-clock time this date has in Dubai (the event's). */
fun Date.forceDateToDubai(): Date {
    val dubai = TimeZone.getTimeZone("Asia/Dubai")
    return Date(time + dubai.getOffset(time) - TimeZone.getDefault().getOffset(time))
}
