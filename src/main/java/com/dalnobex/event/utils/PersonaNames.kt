package com.dalnobex.event.utils

import java.util.Locale

/** The badge label of a mobile persona ("Visitor" -> "VISITOR"). */
fun getPersonaName(persona: String?): String = persona.orEmpty().uppercase(Locale.ENGLISH)
