// Stand-in for Realm's Java API (Realm's native library does not load on the JVM):
// the list type of model fields. Stored objects hold their own copy of each list.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int location, E object) {
        return items.set(location, object);
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }
}
