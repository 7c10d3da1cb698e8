/*
 * Lets Java call the Dubai date shift as static DateUtils.forceDateToDubai.
 */
@file:JvmName("DateUtils")

package com.dalnobex.event.utils

import java.util.Date

fun forceDateToDubai(date: Date): Date = date.forceDateToDubai()
