/*
 * Stores a registration as a database row keyed by registrationId. BaseActivity finds the
 * signed-in user by that key and reads mobilePersona from it for the user type.
 */
package com.dalnobex.event.networking.response.authuser

import io.realm.RealmModel
import io.realm.annotations.PrimaryKey

/** A visitor's or exhibitor's registration for an edition. */
open class RMRegistration : RealmModel {
    @PrimaryKey
    var registrationId: Int = 0
    var editionId: Int = 0
    var firstName: String? = null
    var lastName: String? = null
    var entityName: String? = null
    var mobilePersona: String? = null
    /**
     * These fields are nullable, so a row can hold no value for them.
     */
    var screenColorInt: Int? = null
    var registrationCategoryId: Int? = null
    var exhibitorAppAccess: Int? = null
    var exhibitorId: Int? = null
    var exhibitor: RMRegistrationExhibitor? = null
}

/** The exhibitor a registration belongs to. */
open class RMRegistrationExhibitor : RealmModel {
    var exhibitorId: Int = 0
}
