// Stand-in for Realm io.realm.FieldAttribute (Realm ships native code that can't run on the JVM).
package io.realm;

public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
