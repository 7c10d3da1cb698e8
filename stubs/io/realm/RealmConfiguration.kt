// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

class RealmConfiguration private constructor(val name: String) {

    class Builder {
        private var name = "default.realm"

        fun name(name: String): Builder = apply { this.name = name }

        // Nothing to migrate in memory: the schema settings are accepted and ignored.
        fun schemaVersion(schemaVersion: Long): Builder = this

        fun deleteRealmIfMigrationNeeded(): Builder = this

        fun build(): RealmConfiguration = RealmConfiguration(name)
    }
}
