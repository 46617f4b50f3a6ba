// Stand-in for Realm io.realm.RealmObject: the base of the model classes. An object the store keeps knows its store,
// so it can delete itself from it.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
    transient RealmStore store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        store.remove(this);
    }
}
