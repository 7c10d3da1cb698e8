// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

import kotlin.concurrent.withLock

/**
 * A query on one table. Conditions are ANDed. A field name may be a dotted path through linked
 * objects ("rmCountry.countryName"); a null link gives null.
 */
@Suppress("UNCHECKED_CAST")
class RealmQuery<E> internal constructor(
    private val realm: Realm,
    private val store: RealmStore,
    private val clazz: Class<*>,
) {
    private val conditions = ArrayList<(Any) -> Boolean>()
    private var sortFields = emptyArray<String>()
    private var sortOrders = emptyArray<Sort>()

    fun equalTo(field: String, value: String?): RealmQuery<E> = addCondition(field) { it == value }

    fun equalTo(field: String, value: Int?): RealmQuery<E> = addCondition(field) { sameValue(it, value) }

    fun equalTo(field: String, value: Long?): RealmQuery<E> = addCondition(field) { sameValue(it, value) }

    fun equalTo(field: String, value: Boolean?): RealmQuery<E> = addCondition(field) { it == value }

    fun equalTo(field: String, value: Double?): RealmQuery<E> = addCondition(field) { sameValue(it, value) }

    fun notEqualTo(field: String, value: String?): RealmQuery<E> = addCondition(field) { it != value }

    fun notEqualTo(field: String, value: Int?): RealmQuery<E> = addCondition(field) { !sameValue(it, value) }

    fun `in`(field: String, values: Array<Int>): RealmQuery<E> = addCondition(field) { v -> values.any { sameValue(v, it) } }

    fun `in`(field: String, values: Array<String>): RealmQuery<E> = addCondition(field) { it in values }

    fun sort(field: String): RealmQuery<E> = sort(field, Sort.ASCENDING)

    fun sort(field: String, order: Sort): RealmQuery<E> = sort(arrayOf(field), arrayOf(order))

    fun sort(fields: Array<String>, orders: Array<Sort>): RealmQuery<E> {
        require(fields.size == orders.size) { "Number of fields and sort orders do not match" }
        sortFields = fields
        sortOrders = orders
        return this
    }

    /** The matching stored objects, as a snapshot list. */
    fun findAll(): RealmResults<E> = store.lock.withLock {
        val found = store.table(clazz).filter { obj -> conditions.all { it(obj) } }
        val sorted = if (sortFields.isEmpty()) found else found.sortedWith(::compareObjects)
        sorted.forEach { markManaged(it, realm) }
        RealmResults(realm, sorted as List<E>)
    }

    fun findFirst(): E? = findAll().firstOrNull()

    fun count(): Long = findAll().size.toLong()

    private fun addCondition(field: String, test: (Any?) -> Boolean): RealmQuery<E> {
        conditions.add { test(valueAt(it, field)) }
        return this
    }

    private fun compareObjects(a: Any, b: Any): Int {
        for (i in sortFields.indices) {
            val result = compareValues(valueAt(a, sortFields[i]), valueAt(b, sortFields[i]))
            if (result != 0) return if (sortOrders[i] == Sort.DESCENDING) -result else result
        }
        return 0
    }

    private fun valueAt(obj: Any, path: String): Any? {
        var current: Any? = obj
        for (name in path.split('.')) {
            val holder = current ?: return null
            require(holder is RealmModel) { "'$path' does not lead through linked objects" }
            val field = fieldsOf(holder.javaClass).firstOrNull { it.name == name }
                ?: throw IllegalArgumentException("Invalid field name '$name' in ${holder.javaClass.simpleName}")
            current = field.get(holder)
        }
        return current
    }

    /** Numbers compare by value whatever their boxed type. */
    private fun sameValue(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) compareNumbers(a, b) == 0 else a == b

    private fun compareNumbers(a: Number, b: Number): Int =
        if (a is Double || a is Float || b is Double || b is Float) {
            a.toDouble().compareTo(b.toDouble())
        } else {
            a.toLong().compareTo(b.toLong())
        }

    /** Nulls first; numbers by value; anything else (String, Boolean, Date) by its natural order. */
    private fun compareValues(a: Any?, b: Any?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        a is Number && b is Number -> compareNumbers(a, b)
        else -> (a as Comparable<Any>).compareTo(b)
    }
}
