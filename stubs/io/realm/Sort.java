// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// the order of a sorted query.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
