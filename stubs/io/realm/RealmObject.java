// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// the base of the app's model classes. An object that a Realm returns is the stored one itself, so
// changing its fields in a transaction changes what is stored.
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    /** The store this object lives in; null for an object the app made itself. */
    transient RealmStore store;

    /** True for an unmanaged object, and for a managed one while it is stored and its Realm is open. */
    public final boolean isValid() {
        return store == null || store.isValid(this);
    }

    public final boolean isManaged() {
        return store != null;
    }

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        Realm realm = realm();
        if (!store.isLive(this)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realm.checkInTransaction();
        store.delete(Collections.singletonList(this));
    }

    /** The listener is called after each commit that changes this object or an object it links to. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (store == null) {
            throw new IllegalArgumentException("Cannot add change listener on unmanaged RealmObject");
        }
        realm().addObjectListener(this, listener);
    }

    private Realm realm() {
        Realm realm;
        synchronized (store) {
            realm = store.instances.get(Thread.currentThread());
        }
        if (realm == null) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        return realm;
    }
}
