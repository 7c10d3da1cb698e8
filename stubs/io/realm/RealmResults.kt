// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

import java.util.AbstractList

/** The stored objects a query found, as a snapshot list. */
class RealmResults<E> internal constructor(private val realm: Realm, items: List<E>) : AbstractList<E>() {
    private val items = ArrayList(items)

    override val size: Int
        get() = items.size

    override fun get(index: Int): E = items[index]

    /** Deletes every object of these results from the store; false when there was none. */
    fun deleteAllFromRealm(): Boolean {
        if (items.isEmpty()) return false
        items.forEach { realm.deleteManaged(requireNotNull(it)) }
        items.clear()
        return true
    }

    fun isLoaded(): Boolean = true

    fun isValid(): Boolean = !realm.isClosed()
}
