// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// a query on one model class. Conditions are joined by "and"; or() starts another group of them
// (an or() before any condition does nothing). A field name may follow links, as in "unit.unitNumber";
// through a list the condition holds when it holds for any element.
package io.realm;

import io.realm.exceptions.RealmException;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    /** Groups joined by "or", each a list of conditions joined by "and". */
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<>());
    }

    // ---- conditions ----

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, String.class, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        if (casing == Case.SENSITIVE) return equalTo(fieldName, value);
        return add(fieldName, String.class, v -> v == null ? value == null : value != null && ((String) v).equalsIgnoreCase(value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, Long.class, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(fieldName, Long.class, v -> sameNumber(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, Boolean.class, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        List<Integer> all = Arrays.asList(values);
        return add(fieldName, Long.class, v -> all.stream().anyMatch(x -> sameNumber(v, x)));
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        boolean ignoreCase = casing == Case.INSENSITIVE;
        return add(fieldName, String.class, v -> v != null && ((String) v).regionMatches(ignoreCase, 0, value, 0, value.length()));
    }

    public RealmQuery<E> or() {
        if (!groups.get(groups.size() - 1).isEmpty()) groups.add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        fieldType(fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    // ---- running it ----

    public long count() {
        checkSyncQuery();
        return evaluate().size();
    }

    public RealmResults<E> findAll() {
        checkSyncQuery();
        return new RealmResults<>(realm, copy(), true);
    }

    public E findFirst() {
        checkSyncQuery();
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Returns unloaded results at once; they load on this thread's Looper and then call their listeners. */
    public RealmResults<E> findAllAsync() {
        checkAsyncQuery();
        RealmResults<E> results = new RealmResults<>(realm, copy(), false);
        realm.handler.post(results::load);
        return results;
    }

    /**
     * Returns the first match at once (or, with none, an object that is managed but not valid); its
     * listeners are called on this thread's Looper once the query is done.
     */
    public E findFirstAsync() {
        checkAsyncQuery();
        List<E> rows = evaluate();
        E found = rows.isEmpty() ? null : rows.get(0);
        if (found == null) {
            found = RealmStore.newInstance(clazz);
            ((RealmObject) found).store = realm.store;
        }
        RealmObject object = (RealmObject) found;
        realm.handler.post(() -> {
            if (!realm.isClosed()) realm.fireObjectListeners(object);
        });
        return found;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (Object row : realm.store.rows(clazz)) if (matches(row)) rows.add((E) row);
        if (sortField != null) {
            Comparator<E> order = Comparator.comparing(row -> first(values(row, sortField)), RealmQuery::compareValues);
            rows.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        }
        if (limit >= 0 && rows.size() > limit) rows = new ArrayList<>(rows.subList(0, (int) limit));
        return rows;
    }

    private boolean matches(Object row) {
        boolean any = false;
        for (List<Predicate<Object>> group : groups) {
            if (group.isEmpty()) continue;
            any = true;
            if (group.stream().allMatch(p -> p.test(row))) return true;
        }
        return !any;
    }

    private RealmQuery<E> copy() {
        RealmQuery<E> q = new RealmQuery<>(realm, clazz);
        q.groups.clear();
        for (List<Predicate<Object>> g : groups) q.groups.add(new ArrayList<>(g));
        q.sortField = sortField;
        q.sortOrder = sortOrder;
        q.limit = limit;
        return q;
    }

    private void checkSyncQuery() {
        realm.checkOpen();
        if (!realm.configuration.allowQueriesOnUiThread && realm.isUiThread()) {
            throw new RealmException("Queries on the UI thread have been disabled. They can be enabled by setting 'RealmConfiguration.Builder.allowQueriesOnUiThread(true)'.");
        }
    }

    private void checkAsyncQuery() {
        realm.checkOpen();
        if (realm.handler == null) throw new IllegalStateException("Async queries need a Looper thread.");
    }

    // ---- fields ----

    /** Adds a condition after checking that the field exists and holds values of kind. */
    private RealmQuery<E> add(String fieldName, Class<?> kind, Predicate<Object> test) {
        realm.checkOpen();
        if (kindOf(fieldType(fieldName)) != kind) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was " + fieldType(fieldName).getSimpleName() + ", expected " + kind.getSimpleName() + ".");
        }
        groups.get(groups.size() - 1).add(row -> values(row, fieldName).stream().anyMatch(test));
        return this;
    }

    /** The type at the end of a field path; a list stands for its element type. */
    private Class<?> fieldType(String path) {
        Class<?> type = clazz;
        for (String name : path.split("\\.")) {
            if (!RealmModel.class.isAssignableFrom(type)) throw new IllegalArgumentException("Invalid query: '" + path + "' does not follow links.");
            Field f = RealmStore.field(type, name);
            type = f.getType();
            if (List.class.isAssignableFrom(type) && f.getGenericType() instanceof ParameterizedType) {
                Object arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                if (arg instanceof Class) type = (Class<?>) arg;
            }
        }
        return type;
    }

    private static Class<?> kindOf(Class<?> type) {
        if (type == String.class) return String.class;
        if (type == boolean.class || type == Boolean.class) return Boolean.class;
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == Integer.class || type == Long.class || type == Short.class || type == Byte.class) return Long.class;
        return type;
    }

    /** The values at the end of a field path, one per element of each list passed through. */
    private static List<Object> values(Object row, String path) {
        List<Object> current = Collections.singletonList(row);
        for (String name : path.split("\\.")) {
            List<Object> next = new ArrayList<>();
            for (Object o : current) {
                if (o == null) continue;
                Object v = RealmStore.get(RealmStore.field(o.getClass(), name), o);
                if (v instanceof List) next.addAll((List<?>) v);
                else next.add(v);
            }
            current = next;
        }
        return current;
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    private static boolean sameNumber(Object v, Number value) {
        if (v == null || value == null) return v == null && value == null;
        return ((Number) v).longValue() == value.longValue();
    }

    /** Nulls first, then numbers by value, booleans false first, strings and dates in natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable) return ((Comparable) a).compareTo(b);
        throw new IllegalArgumentException("Sorting is not supported on a field of type " + a.getClass().getSimpleName());
    }
}
