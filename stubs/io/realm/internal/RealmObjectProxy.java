// Stand-in for Realm io.realm.internal.RealmObjectProxy: the type of the proxies Realm's annotation processor
// generates. The stand-in keeps plain objects, so no model object is ever one.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
