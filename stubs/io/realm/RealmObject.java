// Stand-in for the Realm Java API (io.realm): a small in-memory store for running the app on a desktop JVM; only the members the app calls.
package io.realm;

/** Base class for models; knows the Realm that holds it, if any. */
public abstract class RealmObject implements RealmModel {
    /** The Realm holding this object; null while the object is not managed. Set by Realm. */
    transient Realm owner;
    /** Set by Realm when the object has been deleted from its store. */
    transient boolean removed;

    /** The Realm holding this object, or null when the object is not managed. */
    public Realm getRealm() {
        return owner;
    }

    public boolean isManaged() {
        return owner != null;
    }

    /** Unmanaged objects are always valid; managed ones until deleted or their Realm is closed. */
    public boolean isValid() {
        return owner == null || (!removed && !owner.isClosed());
    }

    public void deleteFromRealm() {
        if (owner == null) {
            throw new IllegalStateException("This object is not managed by a Realm.");
        }
        owner.deleteManaged(this);
    }
}
