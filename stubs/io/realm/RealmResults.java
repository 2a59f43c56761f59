// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// the live result of a query. It runs the query again whenever the store has changed since it last
// looked, and iterating walks a snapshot, so deleting rows while iterating skips none.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private boolean loaded;
    private List<E> rows = new ArrayList<>();
    private long version = -1;
    /** The rows the listeners were last called with. */
    private List<E> delivered = new ArrayList<>();
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Realm realm, RealmQuery<E> query, boolean loaded) {
        this.realm = realm;
        this.query = query;
        this.loaded = loaded;
    }

    private List<E> rows() {
        long now = realm.store.version;
        if (loaded && !realm.isClosed() && version != now) {
            rows = query.evaluate();
            version = now;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    /** False until an async query has run. */
    public boolean isLoaded() {
        return loaded;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /** Called once an async query has loaded, then after each commit that changes these results. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.checkOpen();
        listeners.add(listener);
        realm.watch(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    public boolean deleteAllFromRealm() {
        realm.checkOpen();
        realm.checkInTransaction();
        List<E> all = rows();
        if (all.isEmpty()) return false;
        realm.store.delete(new ArrayList<>(all));
        return true;
    }

    void load() {
        if (realm.isClosed()) return;
        loaded = true;
        deliver();
    }

    /** After a commit: calls the listeners if rows came or went, or a row or an object it links to changed. */
    void changed(Set<Object> changedObjects) {
        if (!loaded || listeners.isEmpty()) return;
        List<E> now = rows();
        boolean differ = now.size() != delivered.size();
        for (int i = 0; !differ && i < now.size(); i++) differ = now.get(i) != delivered.get(i);
        if (differ || RealmStore.touches(now, changedObjects)) deliver();
    }

    private void deliver() {
        delivered = new ArrayList<>(rows());
        for (RealmChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) l.onChange(this);
    }
}
