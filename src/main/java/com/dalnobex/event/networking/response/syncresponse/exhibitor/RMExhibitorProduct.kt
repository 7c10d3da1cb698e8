package com.dalnobex.event.networking.response.syncresponse.exhibitor

import com.dalnobex.event.custom.HasName
import io.realm.*
import io.realm.annotations.PrimaryKey
import java.util.Date

/** An exhibitor's product; publish 1 shows it to visitors. */
open class RMExhibitorProduct : RealmObject() {
    @PrimaryKey
    var exhibitorProductId: Int = 0
    var editionId: Int = 0
    var exhibitorId: Int = 0
    var productCategoryId: Int = 0
    var categoryName: String? = null
    var name: String? = null
    var description: String? = null
    var publish: Int = 0
    var images: RealmList<RMProductImage> = RealmList()
    var favoriteProduct: RMFavoriteProduct? = null
}

/** A favourite mark; status 1 new, 2 kept, 3 removed but not yet synced. */
open class RMFavoriteProduct : RealmObject() {
    @PrimaryKey
    var exhibitorProductId: Int = 0
    var editionId: Int = 0
    var updatedAt: Date? = null
    var userId: Int = 0
    var status: Int = 0
    var isSynced: Boolean = false
}

/** A product category of an edition. */
open class RMProductCategory : RealmModel, HasName {
    @PrimaryKey
    var productCategoryId: Int = 0
    var editionId: Int = 0
    override var name: String = ""
}
