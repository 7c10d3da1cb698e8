package com.dalnobex.event.dao.dataclasses

import com.dalnobex.event.networking.response.syncresponse.partners.RMPartner
import com.dalnobex.event.networking.response.syncresponse.sponsors.RMSponsor

/** A logo on the e-badge: a sponsor or a partner ([type] AppConstants.SPONSOR or PARTNER). */
data class EBadgeSponsorsAndPartners(
    val name: String?,
    val type: Int,
    val sponsor: RMSponsor? = null,
    val partner: RMPartner? = null
)
