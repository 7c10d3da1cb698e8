package com.dalnobex.event.networking.response.syncresponse.exhibitor

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/** The user's favourite mark on a product; status 1 new, 2 kept, 3 removed but not yet synced. */
open class RMFavoriteProduct : RealmObject() {
    @PrimaryKey
    var exhibitorProductId: Int = 0
    var editionId: Int = 0
    var updatedAt: Date? = null
    var userId: Int = 0
    var status: Int = 0
    var isSynced: Boolean = false
}
