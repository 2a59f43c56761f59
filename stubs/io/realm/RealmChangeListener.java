// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// called with the changed results or object after a commit that touched them.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
