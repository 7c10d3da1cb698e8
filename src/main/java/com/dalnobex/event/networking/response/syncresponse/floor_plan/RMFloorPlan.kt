package com.dalnobex.event.networking.response.syncresponse.floor_plan

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A floor plan of an edition; the edition's top plan has no parent (0). Its image is a file of the server's storage. */
open class RMFloorPlan : RealmModel {
    @PrimaryKey
    var floorPlanId: Int = 0
    var editionId: Int = 0
    var parentFloorPlanId: Int = 0
    var name: String? = null
    var image: String? = null
}
