// Stand-in for Realm io.realm.Realm (Realm ships native code that can't run on the JVM). One Realm is
// an open handle on the store its configuration names; the store keeps the objects written to it and
// answers queries over them. Objects read from it are the kept ones, so changing them in a transaction
// changes what later queries find, as with Realm's managed objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor();

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private boolean closed;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration, RealmStore.open(configuration));
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        return new RealmQuery<>(store.all(type));
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            transaction.execute(this);
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        checkOpen();
        ASYNC.execute(() -> {
            Realm background = getInstance(configuration);
            try {
                background.executeTransaction(transaction);
            } finally {
                background.close();
            }
        });
    }

    /**
     * Keeps a copy of the object; when one with the same @PrimaryKey is already kept, that one takes
     * the object's values instead. Returns the kept object.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        Field key = RealmStore.primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        synchronized (store) {
            Object id = RealmStore.get(object, key.getName());
            for (RealmObject kept : store.all(object.getClass())) {
                if (Objects.equals(RealmStore.get(kept, key.getName()), id)) {
                    if (kept != object) {
                        RealmStore.copyFields(object, kept);
                    }
                    return (E) kept;
                }
            }
            try {
                E copy = (E) object.getClass().getDeclaredConstructor().newInstance();
                RealmStore.copyFields(object, copy);
                store.add(copy);
                return copy;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
