// Stand-in for Realm io.realm.RealmResults (Realm ships native code that can't run on the JVM): the kept
// objects a query found, in order.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(new ArrayList<RealmObject>(items));
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        sorted.sort(comparator(fieldName, sortOrder));
        return new RealmResults<>(sorted);
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        List<E> sorted = new ArrayList<>(items);
        sorted.sort(RealmResults.<E>comparator(fieldName1, sortOrder1).thenComparing(comparator(fieldName2, sortOrder2)));
        return new RealmResults<>(sorted);
    }

    /** Removes every object found from the store, and from these results. */
    public boolean deleteAllFromRealm() {
        boolean any = !items.isEmpty();
        for (E item : new ArrayList<>(items)) {
            if (item.store != null) {
                item.store.remove(item);
            }
        }
        items.clear();
        return any;
    }

    /** Nulls first in ascending order, as Realm sorts them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E> Comparator<E> comparator(String fieldName, Sort sortOrder) {
        Comparator<E> ascending = (a, b) -> {
            Comparable x = (Comparable) RealmStore.get(a, fieldName);
            Comparable y = (Comparable) RealmStore.get(b, fieldName);
            if (x == null || y == null) {
                return x == y ? 0 : x == null ? -1 : 1;
            }
            return x.compareTo(y);
        };
        return sortOrder == Sort.DESCENDING ? ascending.reversed() : ascending;
    }
}
