package com.dalnobex.event.networking.b2b.allpeople

/** A person of the edition as the B2B server describes them. */
class AllPeople {
    var firstName: String? = null
    var lastName: String? = null
    var jobFunction: String? = null
    var entityName: String? = null
    var country: String? = null
}
