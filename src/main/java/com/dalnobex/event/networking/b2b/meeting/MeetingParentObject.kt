package com.dalnobex.event.networking.b2b.meeting

/** The server's answer to the meetings request. */
class MeetingParentObject {
    val meetings: List<Meeting> = emptyList()
}
