/*
 * Stores each sponsor as a database row keyed by sponsorId and tagged with its editionId.
 */
package com.dalnobex.event.networking.response.syncresponse.sponsors

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A sponsor of an edition. */
open class RMSponsor : RealmModel {
    @PrimaryKey
    var sponsorId: Int = 0
    var editionId: Int = 0
    var name: String? = null
    var logoThumbnail: String? = null
    var ePoster: Int = 0
}
