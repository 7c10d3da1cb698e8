package com.dalnobex.event.utils

import com.google.gson.Gson

/** Parses [json] into [clazz]; null or empty text gives null. */
fun <T> parseJsonObject(json: String?, clazz: Class<T>): T? =
    if (json.isNullOrEmpty()) null else Gson().fromJson(json, clazz)
