package com.dalnobex.event.networking.response.syncresponse.partners

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A partner of an edition, with its partner type. */
open class RMPartner : RealmModel {
    @PrimaryKey
    var partnerId: Int = 0
    var editionId: Int = 0
    var name: String = ""
    var description: String? = null
    var logoThumbnail: String? = null
    var ePoster: Int = 0
    var linkOfPartnerType: RMPartnerType? = null
}

/** A partner type (the partners list's section). */
open class RMPartnerType : RealmModel {
    var name: String? = null
    var image: String? = null
    var order: Int = 0
}
