// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// the in-memory store of one configuration, shared by every Realm instance opened with it in this
// process. Objects are kept per class; fields are read and written by reflection.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

/**
 * Keeps one store per name, holding each model class's stored objects in a list plus an identity
 * set of the live ones, and reads and writes their fields by reflection. begin() takes the write
 * lock and snapshots every table and every live object's field values and list contents. commit()
 * stores any foreign objects set on stored ones, compares each live object with its snapshot, and
 * returns the added, changed or removed objects, raising version only when there are some.
 * cancel() puts the snapshot back. Each begin() must be followed by commit() or cancel() on the
 * same thread, which releases the lock, before the next write.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Field[]> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final Set<Object> live = identitySet();
    /** The open instance of each thread. */
    final Map<Thread, Realm> instances = new HashMap<>();
    final ReentrantLock writeLock = new ReentrantLock();
    /** Goes up with every write, so that results know when to query again. */
    volatile long version;
    private Map<Class<?>, List<Object>> savedTables;
    private Map<Object, Object[]> savedState;

    static synchronized RealmStore named(String name) {
        return STORES.computeIfAbsent(name, n -> new RealmStore());
    }

    static Set<Object> identitySet() {
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    // ---- reflection ----

    /** The stored fields: all instance fields of the model class, less transient and @Ignore ones. */
    static Field[] fields(Class<?> cls) {
        return FIELDS.computeIfAbsent(cls, c -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
                    f.setAccessible(true);
                    out.add(f);
                }
            }
            return out.toArray(new Field[0]);
        });
    }

    static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid field name: '" + name + "' does not exist in class " + cls.getSimpleName());
    }

    static Field primaryKey(Class<?> cls) {
        for (Field f : fields(cls)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    static <E> E newInstance(Class<?> cls) {
        try {
            java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return (E) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of " + cls.getName(), e);
        }
    }

    /** A field value as the copy gets it: objects through copy, lists as new lists, dates as new dates. */
    @SuppressWarnings("unchecked")
    private static Object copyValue(Field f, Object v, Function<Object, Object> copy) {
        if (v instanceof RealmModel) return copy.apply(v);
        if (v instanceof List && f.getType().isAssignableFrom(RealmList.class)) {
            RealmList<Object> out = new RealmList<>();
            for (Object e : (List<Object>) v) out.add(e instanceof RealmModel ? copy.apply(e) : e);
            return out;
        }
        if (v instanceof Date) return new Date(((Date) v).getTime());
        return v;
    }

    /** A detached deep copy of a stored object (copyFromRealm). */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E obj, Map<Object, Object> done) {
        Object seen = done.get(obj);
        if (seen != null) return (E) seen;
        E copy = newInstance(obj.getClass());
        done.put(obj, copy);
        for (Field f : fields(obj.getClass())) set(f, copy, copyValue(f, get(f, obj), v -> copyOut(v, done)));
        return copy;
    }

    // ---- rows ----

    synchronized boolean isLive(Object o) {
        return live.contains(o);
    }

    synchronized boolean isValid(RealmObject o) {
        return live.contains(o) && instances.containsKey(Thread.currentThread());
    }

    /**
     * Every thread's instance gets the same stored objects from here, whereas Realm gives each
     * thread its own objects and throws when one is used on another thread.
     */
    synchronized List<Object> rows(Class<?> cls) {
        List<Object> t = tables.get(cls);
        return t == null ? new ArrayList<>() : new ArrayList<>(t);
    }

    /**
     * Stores a copy of obj and of the objects it links to. An object whose primary key is stored
     * already is updated in place when update is set, and is an error otherwise.
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E copyIn(E obj, boolean update, Map<Object, Object> done) {
        if (live.contains(obj)) return obj;
        Object seen = done.get(obj);
        if (seen != null) return (E) seen;
        Class<?> cls = obj.getClass();
        List<Object> table = tables.computeIfAbsent(cls, c -> new ArrayList<>());
        Field pk = primaryKey(cls);
        E target = null;
        if (pk != null) {
            Object key = get(pk, obj);
            for (Object row : table) if (Objects.equals(get(pk, row), key)) target = (E) row;
            if (target != null && !update) {
                throw new RealmException("Primary key value already exists: " + key + " in " + cls.getSimpleName());
            }
        }
        if (target == null) {
            target = newInstance(cls);
            if (target instanceof RealmObject) ((RealmObject) target).store = this;
            table.add(target);
            live.add(target);
        }
        done.put(obj, target);
        for (Field f : fields(cls)) set(f, target, copyValue(f, get(f, obj), v -> copyIn(v, update, done)));
        version++;
        return target;
    }

    /** Removes the objects, and the links and list entries that point at them. */
    synchronized void delete(Collection<?> objects) {
        Set<Object> gone = identitySet();
        gone.addAll(objects);
        for (List<Object> t : tables.values()) t.removeIf(gone::contains);
        live.removeAll(gone);
        for (Object o : live) {
            for (Field f : fields(o.getClass())) {
                Object v = get(f, o);
                if (v instanceof List) ((List<?>) v).removeIf(gone::contains);
                else if (v != null && gone.contains(v)) set(f, o, null);
            }
        }
        version++;
    }

    synchronized void deleteAll() {
        tables.clear();
        live.clear();
        version++;
    }

    // ---- transactions ----

    void begin() {
        if (writeLock.isHeldByCurrentThread()) throw new IllegalStateException("The Realm is already in a write transaction");
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>();
            tables.forEach((k, v) -> savedTables.put(k, new ArrayList<>(v)));
            savedState = new IdentityHashMap<>();
            for (Object o : live) savedState.put(o, state(o));
        }
    }

    /** Ends the transaction and returns the objects it added, changed or removed. */
    Set<Object> commit() {
        Set<Object> changed = identitySet();
        synchronized (this) {
            adopt();
            for (Object o : live) {
                Object[] before = savedState.get(o);
                if (before == null || !sameState(before, state(o))) changed.add(o);
            }
            for (Object o : savedState.keySet()) if (!live.contains(o)) changed.add(o);
            if (!changed.isEmpty()) version++;
            savedTables = null;
            savedState = null;
        }
        writeLock.unlock();
        return changed;
    }

    /** Puts back the rows and field values held when the transaction began. */
    @SuppressWarnings("unchecked")
    void cancel() {
        synchronized (this) {
            tables.clear();
            tables.putAll(savedTables);
            live.clear();
            for (List<Object> t : tables.values()) live.addAll(t);
            savedState.forEach((o, s) -> {
                Field[] fs = fields(o.getClass());
                for (int i = 0; i < fs.length; i++) {
                    set(fs[i], o, s[i]);
                    if (s[fs.length + i] != null) {
                        List<Object> l = (List<Object>) s[i];
                        l.clear();
                        l.addAll((List<Object>) s[fs.length + i]);
                    }
                }
            });
            savedTables = null;
            savedState = null;
            version++;
        }
        writeLock.unlock();
    }

    /** Objects set on stored objects during the transaction are stored too, as Realm does on assignment. */
    @SuppressWarnings("unchecked")
    private void adopt() {
        // Realm stores an unmanaged object as soon as it is set on a managed object's field; this
        // stub does so only here at commit, so until the commit that field still holds the
        // unmanaged object.
        for (Object o : new ArrayList<>(live)) {
            for (Field f : fields(o.getClass())) {
                Object v = get(f, o);
                if (isForeign(v)) set(f, o, copyIn(v, primaryKey(v.getClass()) != null, new IdentityHashMap<>()));
                if (v instanceof List) {
                    List<Object> l = (List<Object>) v;
                    for (int i = 0; i < l.size(); i++) {
                        Object e = l.get(i);
                        if (isForeign(e)) l.set(i, copyIn(e, primaryKey(e.getClass()) != null, new IdentityHashMap<>()));
                    }
                }
            }
        }
    }

    private boolean isForeign(Object v) {
        return v instanceof RealmModel && !live.contains(v) && !(v instanceof RealmObject && ((RealmObject) v).store == this);
    }

    /** Field values, followed by a copy of each list field's contents. */
    private static Object[] state(Object o) {
        Field[] fs = fields(o.getClass());
        Object[] s = new Object[fs.length * 2];
        for (int i = 0; i < fs.length; i++) {
            s[i] = get(fs[i], o);
            if (s[i] instanceof List) s[fs.length + i] = new ArrayList<>((List<?>) s[i]);
        }
        return s;
    }

    private static boolean sameState(Object[] a, Object[] b) {
        int n = a.length / 2;
        for (int i = 0; i < n; i++) {
            if (a[n + i] != null || b[n + i] != null) {
                if (a[n + i] == null || b[n + i] == null) return false;
                List<?> x = (List<?>) a[n + i], y = (List<?>) b[n + i];
                if (x.size() != y.size()) return false;
                for (int j = 0; j < x.size(); j++) if (!same(x.get(j), y.get(j))) return false;
            } else if (!same(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object x, Object y) {
        return x == y || (x != null && !(x instanceof RealmModel) && x.equals(y));
    }

    /** Whether any of roots, or any object they link to, is in changed. */
    static boolean touches(Collection<?> roots, Set<Object> changed) {
        Deque<Object> todo = new ArrayDeque<>();
        for (Object r : roots) if (r != null) todo.push(r);
        Set<Object> seen = identitySet();
        while (!todo.isEmpty()) {
            Object o = todo.pop();
            if (!seen.add(o)) continue;
            if (changed.contains(o)) return true;
            for (Field f : fields(o.getClass())) {
                Object v = get(f, o);
                if (v instanceof RealmModel) todo.push(v);
                if (v instanceof List) for (Object e : (List<?>) v) if (e instanceof RealmModel) todo.push(e);
            }
        }
        return false;
    }

    /** Tells each open instance of this store about a commit, on its own thread. */
    void notifyInstances(Set<Object> changed) {
        List<Realm> open;
        synchronized (this) {
            open = new ArrayList<>(instances.values());
        }
        for (Realm r : open) {
            if (r.thread == Thread.currentThread()) r.notifyListeners(changed);
            else if (r.handler != null) r.handler.post(() -> r.notifyListeners(changed));
        }
    }
}
