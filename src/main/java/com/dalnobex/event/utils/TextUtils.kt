/*
 * Lets Java call firstCapitalOnly as a static TextUtils method.
 */
@file:JvmName("TextUtils")

package com.dalnobex.event.utils

fun firstCapitalOnly(text: String): String = text.firstCapitalOnly()
