// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm;

/** Base class for models; knows the Realm that holds it, if any. */
public abstract class RealmObject implements RealmModel {
    /** The Realm holding this object; null while the object is not managed. Set by Realm. */
    transient Realm owner;

    public Realm getRealm() {
        return owner;
    }

    public void deleteFromRealm() {
        owner.deleteManaged(this);
    }
}
