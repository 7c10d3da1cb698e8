/*
 * Stores strings and Gson-serialised objects in the private easy_preference store, through a
 * Builder made by with(context).
 */
package com.dalnobex.event.utils

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/** Small wrapper over the app's shared preferences that also stores objects as JSON. */
object EasyPreference {
    private const val PREFERENCES = "easy_preference"

    @JvmStatic
    fun with(context: Context): Builder = Builder(context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE))

    class Builder(private val preferences: SharedPreferences) {
        fun getString(key: String, defaultValue: String): String = preferences.getString(key, defaultValue) ?: defaultValue

        // A new Gson instance is built for each write.
        fun addObject(key: String, value: Any?) {
            preferences.edit().putString(key, Gson().toJson(value)).apply()
        }

        // An absent key gives null through parseJsonObject's null-or-empty check, without a Gson
        // call.
        fun <T> getObject(key: String, clazz: Class<T>): T? = parseJsonObject(preferences.getString(key, null), clazz)
    }
}
