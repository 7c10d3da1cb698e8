// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

import android.content.Context
import java.io.Closeable
import java.util.IdentityHashMap
import kotlin.concurrent.withLock

/** A handle on one in-memory store; all instances opened for the same file share that store. */
@Suppress("UNCHECKED_CAST")
class Realm private constructor(private val store: RealmStore) : Closeable {
    fun interface Transaction {
        fun execute(realm: Realm)
    }

    override fun close() {}

    /** Runs [transaction] holding the store; an exception puts the store back as it was and is rethrown. */
    fun executeTransaction(transaction: Transaction) = locked {
        val restore = store.snapshot()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            restore()
            throw e
        }
    }

    fun <E : RealmModel?> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(store, clazz)

    fun <E : RealmModel?> copyToRealmOrUpdate(obj: E): E = locked {
        store.store(requireNotNull(obj), this, IdentityHashMap()) as E
    }

    fun insertOrUpdate(obj: RealmModel) {
        copyToRealmOrUpdate(obj)
    }

    fun insertOrUpdate(objects: Collection<RealmModel?>) = locked {
        val copies = IdentityHashMap<Any, Any>()
        objects.forEach { store.store(requireNotNull(it), this, copies) }
    }

    fun <E : RealmModel?> copyFromRealm(obj: E): E = locked {
        detachedCopy(obj, IdentityHashMap()) as E
    }

    fun <E : RealmModel?> copyFromRealm(list: Iterable<E>): List<E> = locked {
        val copies = IdentityHashMap<Any, Any>()
        list.map { detachedCopy(it, copies) as E }
    }

    fun delete(clazz: Class<out RealmModel>) {
        locked { store.table(clazz).clear() }
    }

    @JvmName("deleteManaged")
    internal fun deleteManaged(obj: Any) {
        locked { store.table(obj.javaClass).removeAll { it === obj } }
    }

    private fun <T> locked(block: () -> T): T = store.lock.withLock(block)

    companion object {
        private val stores = HashMap<String, RealmStore>()
        @Volatile
        private var filesDir: String? = null
        @Volatile
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) {
            filesDir = context.filesDir.absolutePath
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        /** A new instance on the store of the default configuration, kept per files dir and file name. */
        @JvmStatic
        fun getDefaultInstance(): Realm {
            val store = synchronized(stores) { stores.getOrPut("$filesDir/${defaultConfiguration!!.name}") { RealmStore() } }
            return Realm(store)
        }
    }
}
