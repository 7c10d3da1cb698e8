// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

/** The data of one Realm file: one list ("table") of stored objects per model class. */
internal class RealmStore {
    /** Guards every read and write of the tables; held for a whole transaction. */
    val lock = ReentrantLock()
    val tables = LinkedHashMap<Class<*>, MutableList<Any>>()

    fun table(cls: Class<*>): MutableList<Any> = tables.getOrPut(cls) { ArrayList() }

    /**
     * Stores a copy of [obj] and returns the stored instance. An object with the primary key of a
     * stored one updates that stored object in place when [update] is set, and is refused otherwise.
     */
    fun store(obj: Any, update: Boolean, realm: Realm, copies: IdentityHashMap<Any, Any>): Any {
        copies[obj]?.let { return it }
        val table = table(obj.javaClass)
        if (table.any { it === obj }) return obj
        val key = primaryKeyOf(obj.javaClass)
        val existing = key?.let { field -> table.firstOrNull { field.get(it) == field.get(obj) } }
        require(existing == null || update) {
            "An object of ${obj.javaClass.simpleName} with primary key '${key?.get(obj)}' already exists"
        }
        val target = existing ?: newInstance(obj.javaClass).also { table.add(it) }
        copies[obj] = target
        copyFields(obj, target) { storedValue(it, realm, copies) }
        markManaged(target, realm)
        return target
    }

    /** A linked object with a primary key goes to its own table too; other objects and lists are copied. */
    private fun storedValue(value: Any?, realm: Realm, copies: IdentityHashMap<Any, Any>): Any? = when (value) {
        is RealmModel -> if (primaryKeyOf(value.javaClass) != null) {
            store(value, true, realm, copies)
        } else {
            copies[value] ?: newInstance(value.javaClass).also {
                copies[value] = it
                copyFields(value, it) { v -> storedValue(v, realm, copies) }
                markManaged(it, realm)
            }
        }
        is RealmList<*> -> value.mapTo(RealmList<Any?>()) { storedValue(it, realm, copies) }
        else -> value
    }

    fun remove(obj: Any) {
        table(obj.javaClass).removeAll { it === obj }
        if (obj is RealmObject) obj.removed = true
    }

    fun clear(cls: Class<*>) {
        val table = table(cls)
        table.forEach { if (it is RealmObject) it.removed = true }
        table.clear()
    }
}

/**
 * What a store held at one moment: its tables, and the field values and list contents of every
 * object reachable from them, so that a cancelled transaction puts the same instances back as they were.
 */
internal class Snapshot(store: RealmStore) {
    private val tables = store.tables.mapValues { ArrayList(it.value) }
    private val fieldValues = IdentityHashMap<Any, List<Any?>>()
    private val listContents = IdentityHashMap<RealmList<*>, List<Any?>>()

    init {
        tables.values.forEach { table -> table.forEach { save(it) } }
    }

    private fun save(value: Any?) {
        if (value is RealmModel && !fieldValues.containsKey(value)) {
            val values = fieldsOf(value.javaClass).map { it.get(value) }
            fieldValues[value] = values
            values.forEach { save(it) }
        } else if (value is RealmList<*> && !listContents.containsKey(value)) {
            listContents[value] = ArrayList(value)
            value.forEach { save(it) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun restore(store: RealmStore) {
        store.tables.clear()
        tables.forEach { (cls, table) -> store.tables[cls] = ArrayList(table) }
        fieldValues.forEach { (obj, values) ->
            fieldsOf(obj.javaClass).forEachIndexed { i, field -> field.set(obj, values[i]) }
            if (obj is RealmObject) obj.removed = false
        }
        listContents.forEach { (list, items) ->
            (list as MutableList<Any?>).clear()
            list.addAll(items)
        }
    }
}

private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()

/** The stored fields of [cls] and its superclasses: not static, transient, synthetic or @Ignore. */
internal fun fieldsOf(cls: Class<*>): List<Field> = fieldCache.getOrPut(cls) {
    generateSequence(cls) { it.superclass }
        .takeWhile { it != RealmObject::class.java && it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
        .filter { !it.isSynthetic && !it.isAnnotationPresent(Ignore::class.java) }
        .onEach { it.isAccessible = true }
        .toList()
}

internal fun primaryKeyOf(cls: Class<*>): Field? =
    fieldsOf(cls).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

internal fun <T> newInstance(cls: Class<T>): T =
    cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

internal fun copyFields(from: Any, to: Any, convert: (Any?) -> Any?) {
    fieldsOf(from.javaClass).forEach { it.set(to, convert(it.get(from))) }
}

/** A deep unmanaged copy of a model or a RealmList; any other value is returned as is. */
internal fun detachedCopy(value: Any?, copies: IdentityHashMap<Any, Any>): Any? = when (value) {
    is RealmModel -> copies[value] ?: newInstance(value.javaClass).also {
        copies[value] = it
        copyFields(value, it) { v -> detachedCopy(v, copies) }
    }
    is RealmList<*> -> value.mapTo(RealmList<Any?>()) { detachedCopy(it, copies) }
    else -> value
}

/** Gives a RealmObject its Realm, unless it already belongs to one that is still open. */
internal fun markManaged(obj: Any?, realm: Realm) {
    if (obj is RealmObject && (obj.owner == null || obj.owner.isClosed())) obj.owner = realm
}
