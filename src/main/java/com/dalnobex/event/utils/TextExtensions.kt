package com.dalnobex.event.utils

import java.util.Locale

/** "jOHN" -> "John". */
fun String.firstCapitalOnly(): String =
    lowercase(Locale.ENGLISH).replaceFirstChar { it.titlecase(Locale.ENGLISH) }
