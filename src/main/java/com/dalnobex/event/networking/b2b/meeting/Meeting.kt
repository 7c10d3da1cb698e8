package com.dalnobex.event.networking.b2b.meeting

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A B2B meeting of an edition, as the server lists it and the agenda stores it. */
open class Meeting : RealmModel {
    @PrimaryKey
    var meetingId: Int = 0
    var editionId: Int = 0
    var title: String? = null
    var startTime: String? = null
    var location: String? = null
}
