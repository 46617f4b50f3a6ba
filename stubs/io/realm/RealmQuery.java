// Stand-in for Realm io.realm.RealmQuery (Realm ships native code that can't run on the JVM): conditions
// on fields, by name, over the objects a store keeps (or over earlier results), all of which must hold.
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final List<RealmObject> candidates;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(List<RealmObject> candidates) {
        this.candidates = candidates;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    /**
     * A field name that does not exist fails only when findAll tests an object, with
     * IllegalArgumentException. Realm rejects it as soon as the condition is added.
     */
    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        conditions.add(object -> test.test(RealmStore.get(object, fieldName)));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return where(fieldName, v -> !same(v, value));
    }

    /**
     * An empty array matches nothing here, while Realm throws IllegalArgumentException for it.
     */
    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return where(fieldName, v -> {
            for (Integer value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return where(fieldName, v -> {
            for (String value : values) {
                if (same(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmObject candidate : candidates) {
            boolean match = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(candidate)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add((E) candidate);
            }
        }
        return new RealmResults<>(found);
    }

    public RealmResults<E> findAllSorted(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return findAll().sort(fieldName1, sortOrder1, fieldName2, sortOrder2);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
