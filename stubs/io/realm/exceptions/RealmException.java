// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// the error a failed Realm operation throws.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
