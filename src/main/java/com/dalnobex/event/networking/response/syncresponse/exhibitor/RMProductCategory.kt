package com.dalnobex.event.networking.response.syncresponse.exhibitor

import com.dalnobex.event.custom.HasName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A product category of an edition. */
open class RMProductCategory : RealmModel, HasName {
    @PrimaryKey
    var productCategoryId: Int = 0
    var editionId: Int = 0
    override var name: String = ""
}
