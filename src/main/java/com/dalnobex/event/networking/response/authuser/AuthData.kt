package com.dalnobex.event.networking.response.authuser

/** What the server answers to a login: the token and, for a registered user, the registration. */
class AuthData {
    var token: String? = null
    var registrationJson: String? = null
    var registration: RMRegistration? = null
}
