// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

/** A list field of a model; a plain ArrayList here. */
class RealmList<E> : ArrayList<E>()
