package com.dalnobex.event.networking.response.syncresponse.exhibitor

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A product an exhibitor shows at an edition, in one product category, with its images / videos and
 * the user's favourite mark; publish 1 shows it to visitors.
 */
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
