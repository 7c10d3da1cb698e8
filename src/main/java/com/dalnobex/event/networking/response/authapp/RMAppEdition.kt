package com.dalnobex.event.networking.response.authapp

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** An event of the app (app edition) with its branding. */
open class RMAppEdition : RealmModel {
    @PrimaryKey
    var appEditionId: Int = 0
    var editionId: Int = 0
    var name: String? = null
    var logo: String? = null
    var primaryColor: String? = null
}
