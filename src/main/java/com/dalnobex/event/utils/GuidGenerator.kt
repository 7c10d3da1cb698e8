package com.dalnobex.event.utils

import java.util.UUID

/** New unique ids for records made on the device. */
object GuidGenerator {
    fun getGuid(): String = UUID.randomUUID().toString()
}
