package com.dalnobex.event.enums

/** A registration's mobile persona, as the server names it ([string]). */
enum class EnumMobilePersona(val string: String) {
    VISITOR("Visitor"),
    EXHIBITOR("Exhibitor"),
    GUEST("Guest")
}
