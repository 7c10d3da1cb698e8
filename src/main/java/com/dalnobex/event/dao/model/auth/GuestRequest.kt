package com.dalnobex.event.dao.model.auth

/** Login request; registrationID 0 asks for a guest login. */
data class GuestRequest(
    val appEditionId: Int,
    val editionId: Int,
    val registrationID: Int,
    val email: String? = null
)
