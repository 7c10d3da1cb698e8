/*
 * Holds a registration's profile as plain nested objects filled from the data. Every field starts
 * as null except the item and option names, which start as empty strings.
 */
package com.dalnobex.event.dao.model.profile

/** The signed-in user's registration as shown on the e-badge. */
class ProfileDetail {
    var country: Country? = null
    var entityName: String? = null
    var dtcmCode: String? = null
    var salutation: Salutation? = null
    var industryJobFunction: IndustryJobFunction? = null
    var registrationItems: List<RegistrationItem>? = null
    var cpdCertificates: List<CpdCertificate>? = null
    var registrationOptions: List<RegistrationOption>? = null

    class Country {
        var country: String? = null
    }

    class IndustryJobFunction {
        var jobFunction: String? = null
    }

    class RegistrationItem {
        var item: Item? = null
    }

    /**
     * Starts as an empty string rather than null, so it can be shown without a null check.
     */
    class Item {
        var name: String = ""
    }

    class CpdCertificate {
        var certificates: List<Certificate>? = null
    }

    class Certificate {
        var name: String? = null
        var path: String? = null
    }

    class RegistrationOption {
        var name: String = ""
    }
}
