// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.Closeable
import java.util.IdentityHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.concurrent.withLock

/** A handle on one in-memory store; all instances opened for the same file share that store. */
@Suppress("UNCHECKED_CAST")
class Realm private constructor(private val store: RealmStore) : Closeable {
    @Volatile
    private var closed = false
    /** Set while this instance is in a transaction: what to restore if the transaction is cancelled. */
    private var snapshot: Snapshot? = null

    fun interface Transaction {
        fun execute(realm: Realm)

        fun interface OnSuccess {
            fun onSuccess()
        }

        fun interface OnError {
            fun onError(error: Throwable)
        }
    }

    override fun close() {
        closed = true
    }

    fun isClosed(): Boolean = closed

    fun isInTransaction(): Boolean = snapshot != null

    fun beginTransaction() {
        check(snapshot == null) { "This Realm is already in a transaction" }
        store.lock.lock()
        snapshot = Snapshot(store)
    }

    fun commitTransaction() {
        check(snapshot != null) { "This Realm is not in a transaction" }
        snapshot = null
        store.lock.unlock()
    }

    /** Puts the store back as it was when the transaction began. */
    fun cancelTransaction() {
        val saved = checkNotNull(snapshot) { "This Realm is not in a transaction" }
        saved.restore(store)
        snapshot = null
        store.lock.unlock()
    }

    fun executeTransaction(transaction: Transaction) {
        beginTransaction()
        try {
            transaction.execute(this)
            commitTransaction()
        } catch (e: Throwable) {
            if (isInTransaction()) cancelTransaction()
            throw e
        }
    }

    /** Runs [transaction] on a background thread, then posts [onSuccess] or [onError] to the main looper. */
    fun executeTransactionAsync(transaction: Transaction, onSuccess: Transaction.OnSuccess, onError: Transaction.OnError) {
        asyncExecutor.execute {
            val background = Realm(store)
            val error = try {
                background.executeTransaction(transaction)
                null
            } catch (e: Throwable) {
                e
            } finally {
                background.close()
            }
            Handler(Looper.getMainLooper()).post {
                if (error == null) onSuccess.onSuccess() else onError.onError(error)
            }
        }
    }

    fun <E : RealmModel?> where(clazz: Class<E>): RealmQuery<E> = RealmQuery(this, store, clazz)

    fun <E : RealmModel?> copyToRealm(obj: E): E = locked {
        store.store(requireNotNull(obj), false, this, IdentityHashMap()) as E
    }

    fun <E : RealmModel?> copyToRealmOrUpdate(obj: E): E = locked {
        store.store(requireNotNull(obj), true, this, IdentityHashMap()) as E
    }

    fun <E : RealmModel?> copyToRealmOrUpdate(objects: Iterable<E>): List<E> = locked {
        val copies = IdentityHashMap<Any, Any>()
        objects.map { store.store(requireNotNull(it), true, this, copies) as E }
    }

    fun insert(obj: RealmModel) {
        copyToRealm(obj)
    }

    fun insertOrUpdate(obj: RealmModel) {
        copyToRealmOrUpdate(obj)
    }

    fun insertOrUpdate(objects: Collection<RealmModel?>) {
        copyToRealmOrUpdate(objects)
    }

    fun <E : RealmModel?> copyFromRealm(obj: E): E = locked {
        detachedCopy(requireNotNull(obj), IdentityHashMap()) as E
    }

    fun <E : RealmModel?> copyFromRealm(list: Iterable<E>): List<E> = locked {
        val copies = IdentityHashMap<Any, Any>()
        list.map { detachedCopy(requireNotNull(it), copies) as E }
    }

    fun delete(clazz: Class<out RealmModel>) {
        locked { store.clear(clazz) }
    }

    fun deleteAll() {
        locked { store.tables.keys.forEach { store.clear(it) } }
    }

    /** Removes one stored object (by identity); used by RealmObject and RealmResults. */
    @JvmName("deleteManaged")
    internal fun deleteManaged(obj: Any) {
        locked { store.remove(obj) }
    }

    private fun <T> locked(block: () -> T): T = store.lock.withLock(block)

    companion object {
        private val stores = HashMap<String, RealmStore>()
        private val asyncExecutor: ExecutorService by lazy {
            Executors.newSingleThreadExecutor { task -> Thread(task, "realm-async").apply { isDaemon = true } }
        }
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

        @JvmStatic
        fun getDefaultConfiguration(): RealmConfiguration? = defaultConfiguration

        /** A new instance on the store of the default configuration, kept per files dir and file name. */
        @JvmStatic
        fun getDefaultInstance(): Realm {
            val dir = checkNotNull(filesDir) { "Call Realm.init(context) first" }
            val configuration = checkNotNull(defaultConfiguration) { "No default RealmConfiguration was set" }
            val store = synchronized(stores) { stores.getOrPut("$dir/${configuration.name}") { RealmStore() } }
            return Realm(store)
        }
    }
}
