package com.dalnobex.event.networking.response.syncresponse.session

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A session course of an edition (a category of its sessions and speakers), of one course type. */
open class RMSessionCourse : RealmModel {
    @PrimaryKey
    var sessionCourseId: Int = 0
    var editionId: Int = 0
    var typeId: Int = 0
    var name: String = ""
}
