// Stand-in for Realm (Realm ships native code that can't run on the JVM): the objects kept under one
// configured name, for the running application. Objects are plain instances of the model classes;
// queries read their fields by name.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.annotations.PrimaryKey;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static Object owner;

    final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
    final RealmSchema schema = new RealmSchema();
    long schemaVersion;

    /** The store for a name; a new application (process) starts with no stores. */
    static synchronized RealmStore open(RealmConfiguration config) {
        // Stores live only in memory and are dropped when the application changes. Realm keeps its
        // data in a file that outlives the process.
        Object app = currentApplication();
        if (app != owner) {
            STORES.clear();
            owner = app;
        }
        RealmStore store = STORES.get(config.getRealmFileName());
        if (store == null) {
            store = new RealmStore();
            store.schemaVersion = config.getSchemaVersion();
            STORES.put(config.getRealmFileName(), store);
        } else if (store.schemaVersion < config.getSchemaVersion()) {
            if (config.getMigration() == null) {
                throw new IllegalStateException("Migration is required due to schema version change in "
                        + config.getRealmFileName());
            }
            config.getMigration().migrate(new DynamicRealm(store.schema), store.schemaVersion, config.getSchemaVersion());
            store.schemaVersion = config.getSchemaVersion();
        }
        return store;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    synchronized List<RealmObject> all(Class<?> type) {
        List<RealmObject> list = objects.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    synchronized void add(RealmObject object) {
        List<RealmObject> list = objects.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(object.getClass(), list);
            // A class enters the schema only when its first object is added. Realm's schema holds
            // every model class from the moment the store opens.
            schema.describe(object.getClass());
        }
        list.add(object);
        object.store = this;
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> list = objects.get(object.getClass());
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == object) {
                    list.remove(i);
                    break;
                }
            }
        }
        object.store = null;
    }

    /** The stored fields of a model class: its own and its superclasses', less static and transient ones. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    static Object get(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field primaryKey(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static void copyFields(Object from, Object to) {
        try {
            for (Field field : fields(from.getClass())) {
                Object value = field.get(from);
                if (value instanceof RealmList) {
                    RealmList<Object> copy = new RealmList<>();
                    copy.addAll((RealmList<?>) value);
                    value = copy;
                }
                field.set(to, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
