// Stand-in for Realm io.realm.RealmSchema: the classes of a store, by name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    /** @return the class's schema, or null when the store has no such class */
    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    /** The schema of a model class, read from its fields. */
    RealmObjectSchema describe(Class<?> type) {
        RealmObjectSchema schema = classes.get(type.getSimpleName());
        if (schema == null) {
            schema = new RealmObjectSchema(type.getSimpleName());
            for (java.lang.reflect.Field field : RealmStore.fields(type)) {
                schema.addField(field.getName(), field.getType());
            }
            classes.put(type.getSimpleName(), schema);
        }
        return schema;
    }
}
