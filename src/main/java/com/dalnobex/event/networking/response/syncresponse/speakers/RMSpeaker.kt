package com.dalnobex.event.networking.response.syncresponse.speakers

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A speaker of an edition, filed under one session course, with the registration of the person. */
open class RMSpeaker : RealmModel {
    @PrimaryKey
    var speakerId: Int = 0
    var editionId: Int = 0
    var sessionCourseId: Int = 0
    var registrationId: Int = 0
    var name: String = ""
    var designation: String? = null
    var favorite: Boolean = false
}
