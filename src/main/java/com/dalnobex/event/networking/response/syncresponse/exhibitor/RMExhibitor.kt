/*
 * Stores exhibitors as database rows keyed by exhibitorId, each linking one country object and one
 * exhibitor type object.
 */
package com.dalnobex.event.networking.response.syncresponse.exhibitor

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** An exhibitor of an edition, with its country and exhibitor type. */
open class RMExhibitor : RealmModel {
    @PrimaryKey
    var exhibitorId: Int = 0
    var editionId: Int = 0
    var catalogName: String? = null
    var publish: Int = 0
    var rmCountry: RMCountry? = null
    var linkOfExhibitorType: RMExhibitorType? = null
}

/**
 * Has no primary key and is reached through an exhibitor's rmCountry link.
 */
open class RMCountry : RealmModel {
    var countryName: String? = null
    var flagImage: String? = null
}

open class RMExhibitorType : RealmModel {
    var name: String? = null
    var image: String? = null
    var order: Int = 0
}
