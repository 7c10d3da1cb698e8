// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

import io.realm.annotations.PrimaryKey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.locks.ReentrantLock

/** The data of one Realm file: one list ("table") of stored objects per model class. */
internal class RealmStore {
    /** Guards every read and write of the tables; held for a whole transaction. */
    val lock = ReentrantLock()
    val tables = LinkedHashMap<Class<*>, MutableList<Any>>()

    fun table(cls: Class<*>): MutableList<Any> = tables.getOrPut(cls) { ArrayList() }

    /** Stores a copy of [obj] and returns the stored instance; a stored object with the same primary key is updated in place. */
    fun store(obj: Any, realm: Realm, copies: IdentityHashMap<Any, Any>): Any {
        copies[obj]?.let { return it }
        val table = table(obj.javaClass)
        if (table.any { it === obj }) return obj
        val key = primaryKeyOf(obj.javaClass)
        val target = key?.let { field -> table.firstOrNull { field.get(it) == field.get(obj) } }
            ?: newInstance(obj.javaClass).also { table.add(it) }
        copies[obj] = target
        copyFields(obj, target) { storedValue(it, realm, copies) }
        if (target is RealmObject) target.owner = realm
        return target
    }

    /** A linked object with a primary key goes to its own table too; other objects and lists are copied. */
    private fun storedValue(value: Any?, realm: Realm, copies: IdentityHashMap<Any, Any>): Any? = deepCopy(value, copies) {
        if (primaryKeyOf(it.javaClass) != null) store(it, realm, copies)
        else newCopy(it, copies) { v -> storedValue(v, realm, copies) }
    }

    /** Saves the tables and the fields and list contents of every object reachable from them; the result puts them back. */
    @Suppress("UNCHECKED_CAST")
    fun snapshot(): () -> Unit {
        val savedTables = tables.mapValues { ArrayList(it.value) }
        val fieldValues = IdentityHashMap<Any, List<Any?>>()
        val listContents = IdentityHashMap<Any, List<Any?>>()
        fun save(value: Any?) {
            if (value is RealmModel && value !in fieldValues) {
                fieldValues[value] = fieldsOf(value.javaClass).map { it.get(value) }.onEach(::save)
            } else if (value is RealmList<*> && value !in listContents) {
                listContents[value] = ArrayList(value).onEach(::save)
            }
        }
        savedTables.values.forEach { it.forEach(::save) }
        return {
            tables.clear()
            tables.putAll(savedTables)
            fieldValues.forEach { (obj, values) -> fieldsOf(obj.javaClass).forEachIndexed { i, field -> field.set(obj, values[i]) } }
            listContents.forEach { (list, items) ->
                (list as MutableList<Any?>).clear()
                list.addAll(items)
            }
        }
    }
}

/** The instance fields of [cls] and its superclasses below RealmObject. */
internal fun fieldsOf(cls: Class<*>): List<Field> =
    generateSequence(cls) { it.superclass }
        .takeWhile { it != RealmObject::class.java && it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) }
        .onEach { it.isAccessible = true }
        .toList()

internal fun primaryKeyOf(cls: Class<*>): Field? =
    fieldsOf(cls).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

internal fun <T> newInstance(cls: Class<T>): T =
    cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()

internal fun copyFields(from: Any, to: Any, convert: (Any?) -> Any?) {
    fieldsOf(from.javaClass).forEach { it.set(to, convert(it.get(from))) }
}

/** A new instance of [obj]'s class, noted in [copies], with [obj]'s fields passed through [convert]. */
internal fun newCopy(obj: Any, copies: IdentityHashMap<Any, Any>, convert: (Any?) -> Any?): Any =
    newInstance(obj.javaClass).also {
        copies[obj] = it
        copyFields(obj, it, convert)
    }

/** A model through [copyModel] (once per object), a RealmList item by item; any other value as is. */
internal fun deepCopy(value: Any?, copies: IdentityHashMap<Any, Any>, copyModel: (Any) -> Any): Any? = when (value) {
    is RealmModel -> copies[value] ?: copyModel(value)
    is RealmList<*> -> value.mapTo(RealmList<Any?>()) { deepCopy(it, copies, copyModel) }
    else -> value
}

/** A deep unmanaged copy of a model or a RealmList; any other value is returned as is. */
internal fun detachedCopy(value: Any?, copies: IdentityHashMap<Any, Any>): Any? =
    deepCopy(value, copies) { newCopy(it, copies) { v -> detachedCopy(v, copies) } }
