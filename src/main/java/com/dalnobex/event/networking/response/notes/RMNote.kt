package com.dalnobex.event.networking.response.notes

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import java.util.Date

/** A user's note for an edition; status 2 marks an edit and 3 a deletion, both waiting for sync. */
open class RMNote : RealmModel {
    @PrimaryKey
    var id: String = ""
    var title: String? = null
    var notes: String? = null
    var editionId: Int = 0
    var userId: Int = 0
    var isSynced: Boolean = false
    var createdAt: Date? = null
    var updatedAt: Date? = null
    var status: Int = 0
}
