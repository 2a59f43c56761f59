// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// an open handle on the in-memory store of a configuration, bound to the thread that opened it.
// Writes happen in transactions; a commit that changed anything calls the change listeners of the
// results and objects it touched. Async work is posted to the thread's Looper.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.exceptions.RealmException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    static Context applicationContext;

    final RealmStore store;
    final RealmConfiguration configuration;
    final Thread thread = Thread.currentThread();
    /** Posts to this thread's Looper; null on a thread without one. */
    final Handler handler;
    private int openCount;
    private boolean closed;
    private final List<RealmResults<?>> watchedResults = new ArrayList<>();
    private final Map<RealmObject, List<RealmChangeListener<Object>>> objectListeners = new IdentityHashMap<>();

    private Realm(RealmStore store, RealmConfiguration configuration) {
        this.store = store;
        this.configuration = configuration;
        Looper looper = Looper.myLooper();
        handler = looper != null ? new Handler(looper) : null;
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public static void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        applicationContext = context;
    }

    /**
     * One instance per configuration and thread: opening it again on the same thread returns the
     * same instance, which stays open until each open has been matched by a close. A store belongs to
     * the app's files folder, as a realm file does, so a newly installed app starts with empty stores.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        String folder = applicationContext == null ? "" : applicationContext.getFilesDir().getPath() + "/";
        RealmStore store = RealmStore.named(folder + configuration.name);
        synchronized (store) {
            Realm realm = store.instances.get(Thread.currentThread());
            if (realm == null) {
                realm = new Realm(store, configuration);
                store.instances.put(realm.thread, realm);
            }
            realm.openCount++;
            return realm;
        }
    }

    public void close() {
        if (Thread.currentThread() != thread) throw new IllegalStateException("Realm access from incorrect thread.");
        if (closed) return;
        synchronized (store) {
            if (--openCount > 0) return;
            store.instances.remove(thread, this);
        }
        if (isInTransaction()) store.cancel();
        closed = true;
        watchedResults.clear();
        objectListeners.clear();
    }

    public boolean isClosed() {
        return closed;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    // ---- transactions ----

    public void beginTransaction() {
        checkOpen();
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        checkInTransaction();
        Set<Object> changed = store.commit();
        if (!changed.isEmpty()) store.notifyInstances(changed);
    }

    public void cancelTransaction() {
        checkOpen();
        checkInTransaction();
        store.cancel();
    }

    boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    /** Runs the transaction and commits it; if it throws, everything it did is undone and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        if (!configuration.allowWritesOnUiThread && isUiThread()) {
            throw new RealmException("Running transactions on the UI thread has been disabled. It can be enabled by setting 'RealmConfiguration.Builder.allowWritesOnUiThread(true)'.");
        }
        run(transaction);
    }

    private void run(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            if (isInTransaction()) commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess) {
        executeTransactionAsync(transaction, onSuccess, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnError onError) {
        executeTransactionAsync(transaction, null, onError);
    }

    /**
     * Returns at once. The transaction runs later on this thread's Looper, on an instance of its
     * own, and then onSuccess or onError is called (unless this instance was closed meanwhile).
     * With no onError a failure is thrown. On a thread without a Looper it all runs now.
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkOpen();
        Runnable job = () -> {
            Realm worker = new Realm(store, configuration);
            Throwable failure = null;
            try {
                worker.run(transaction);
            } catch (Throwable e) {
                failure = e;
            } finally {
                worker.closed = true;
            }
            if (closed) return;
            if (failure == null) {
                if (onSuccess != null) onSuccess.onSuccess();
            } else if (onError != null) {
                onError.onError(failure);
            } else {
                throw new RealmException("Async transaction failed", failure);
            }
        };
        if (handler != null) handler.post(job);
        else job.run();
    }

    // ---- writes ----

    public <E extends RealmModel> E copyToRealm(E object) {
        checkOpen();
        checkInTransaction();
        return store.copyIn(object, false, new IdentityHashMap<>());
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        checkInTransaction();
        if (RealmStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store.copyIn(object, true, new IdentityHashMap<>());
    }

    /** Like copyToRealmOrUpdate, but a class without a primary key just gets a new row. */
    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        checkInTransaction();
        store.copyIn(object, true, new IdentityHashMap<>());
    }

    public void deleteAll() {
        checkOpen();
        checkInTransaction();
        store.deleteAll();
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        checkInTransaction();
        store.delete(store.rows(clazz));
    }

    // ---- detached copies ----

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        checkOpen();
        checkCopyable(realmObject);
        return RealmStore.copyOut(realmObject, new IdentityHashMap<>());
    }

    /** Returns an ArrayList of detached copies; an object linked from several places is copied once. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        checkOpen();
        ArrayList<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E o : realmObjects) {
            checkCopyable(o);
            copies.add(RealmStore.copyOut(o, done));
        }
        return copies;
    }

    private void checkCopyable(RealmModel o) {
        if (!(o instanceof RealmObject) || !store.isLive(o)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    // ---- listeners ----

    void watch(RealmResults<?> results) {
        for (RealmResults<?> r : watchedResults) if (r == results) return;
        watchedResults.add(results);
    }

    @SuppressWarnings("unchecked")
    void addObjectListener(RealmObject object, RealmChangeListener<?> listener) {
        checkOpen();
        objectListeners.computeIfAbsent(object, o -> new ArrayList<>()).add((RealmChangeListener<Object>) listener);
    }

    void fireObjectListeners(RealmObject object) {
        List<RealmChangeListener<Object>> listeners = objectListeners.get(object);
        if (listeners != null) for (RealmChangeListener<Object> l : new ArrayList<>(listeners)) l.onChange(object);
    }

    void notifyListeners(Set<Object> changed) {
        if (closed) return;
        for (RealmResults<?> r : new ArrayList<>(watchedResults)) r.changed(changed);
        for (RealmObject o : new ArrayList<>(objectListeners.keySet())) {
            if (RealmStore.touches(Collections.singletonList(o), changed)) fireObjectListeners(o);
        }
    }

    // ---- checks ----

    void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    boolean isUiThread() {
        Looper looper = Looper.myLooper();
        return looper != null && looper == Looper.getMainLooper();
    }
}
