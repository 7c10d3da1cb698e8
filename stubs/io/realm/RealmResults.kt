// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

/** The stored objects a query found, as a snapshot list. */
class RealmResults<E> internal constructor(items: List<E>) : ArrayList<E>(items)
