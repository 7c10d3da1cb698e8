package com.dalnobex.event.ui.base

/** Stores the values a login hands out (token, flags, category). */
interface IBaseRepository {
    fun storeValues(key: String, value: Any?)
}
