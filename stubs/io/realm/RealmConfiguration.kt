// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

class RealmConfiguration private constructor(val name: String, val schemaVersion: Long) {

    class Builder {
        private var name = "default.realm"
        private var schemaVersion = 0L

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun schemaVersion(schemaVersion: Long): Builder {
            this.schemaVersion = schemaVersion
            return this
        }

        // Nothing to migrate in memory: the following settings are accepted and ignored.
        fun deleteRealmIfMigrationNeeded(): Builder = this

        fun allowWritesOnUiThread(allow: Boolean): Builder = this

        fun allowQueriesOnUiThread(allow: Boolean): Builder = this

        fun build(): RealmConfiguration = RealmConfiguration(name, schemaVersion)
    }
}
