// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

import kotlin.concurrent.withLock

/**
 * A query on one table. Conditions are ANDed; numbers compare by value. A field name may be a dotted
 * path through linked objects ("rmCountry.countryName"); a null link gives null.
 */
@Suppress("UNCHECKED_CAST")
class RealmQuery<E> internal constructor(private val store: RealmStore, private val clazz: Class<*>) {
    private val conditions = ArrayList<(Any) -> Boolean>()
    private var sortFields = emptyArray<String>()
    private var sortOrders = emptyArray<Sort>()

    fun equalTo(field: String, value: Any?): RealmQuery<E> = addCondition(field) { sameValue(it, value) }

    fun notEqualTo(field: String, value: Any?): RealmQuery<E> = addCondition(field) { !sameValue(it, value) }

    fun sort(field: String): RealmQuery<E> = sort(arrayOf(field), arrayOf(Sort.ASCENDING))

    fun sort(fields: Array<String>, orders: Array<Sort>): RealmQuery<E> = apply {
        sortFields = fields
        sortOrders = orders
    }

    /** The matching stored objects, as a snapshot list. */
    fun findAll(): RealmResults<E> = store.lock.withLock {
        val found = store.table(clazz).filter { obj -> conditions.all { it(obj) } }
        RealmResults(found.sortedWith(::compareObjects) as List<E>)
    }

    fun findFirst(): E? = findAll().firstOrNull()

    fun count(): Long = findAll().size.toLong()

    private fun addCondition(field: String, test: (Any?) -> Boolean): RealmQuery<E> = apply { conditions.add { test(valueAt(it, field)) } }

    /** Nulls first, then each value's natural order. */
    private fun compareObjects(a: Any, b: Any): Int {
        for (i in sortFields.indices) {
            val result = compareValues(valueAt(a, sortFields[i]) as Comparable<Any>?, valueAt(b, sortFields[i]) as Comparable<Any>?)
            if (result != 0) return if (sortOrders[i] == Sort.DESCENDING) -result else result
        }
        return 0
    }

    private fun valueAt(obj: Any, path: String): Any? = path.split('.').fold(obj as Any?) { holder, name ->
        holder?.let { fieldsOf(it.javaClass).first { field -> field.name == name }.get(it) }
    }

    private fun sameValue(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) a.toDouble() == b.toDouble() else a == b
}
