// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// whether string conditions respect letter case.
package io.realm;

public enum Case {
    SENSITIVE, INSENSITIVE
}
