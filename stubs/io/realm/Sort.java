// Stand-in for Realm io.realm.Sort (Realm ships native code that can't run on the JVM).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
