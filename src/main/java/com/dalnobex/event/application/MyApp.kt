/*
 * Sets up the default database at app start and keeps the application context in a static field
 * for code that has no context of its own.
 */
package com.dalnobex.event.application

import android.app.Application
import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

/** Sets up the local database for this flavor's schema version. */
class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before anything else; calling getMyAppContext before onCreate throws, because the
        // lateinit field is still unset.
        appContext = applicationContext
        Realm.init(this)
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .name("event.realm")
                .schemaVersion(DataBaseVersions.getDataBaseVersion().toLong())
                .deleteRealmIfMigrationNeeded()
                .build()
        )
    }

    companion object {
        private lateinit var appContext: Context

        @JvmStatic
        fun getMyAppContext(): Context = appContext
    }
}
