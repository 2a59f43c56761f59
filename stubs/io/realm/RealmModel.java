// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// the marker of a stored model class.
package io.realm;

public interface RealmModel {
}
