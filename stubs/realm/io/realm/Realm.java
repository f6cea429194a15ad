/*
 * Stand-in for Realm's Java API (io.realm): no JVM build of Realm exists, its AAR holds only
 * Android native libraries. Each configuration name is an in-memory store that lives as long as
 * the process (a new Context given to init starts a new one), with the members this app calls:
 * queries by field, transactions, insertOrUpdate by @PrimaryKey (nested objects and lists stored
 * too) and live results whose change listeners are posted on the main looper after each commit.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Realm {
    private static final Map<String, Realm> STORES = new HashMap<>();
    private static Context context;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final List<WeakReference<RealmResults<?>>> liveResults = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context appContext) {
        if (context != appContext) {
            STORES.clear();
        }
        context = appContext;
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        return STORES.computeIfAbsent(configuration.getName(), name -> new Realm());
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Realm opens a write transaction and cancels it when the block throws; this stub runs the
     * block directly, so changes made before an exception stay.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        List<RealmResults<?>> changed = new ArrayList<>();
        synchronized (this) {
            liveResults.removeIf(ref -> ref.get() == null);
            for (WeakReference<RealmResults<?>> ref : liveResults) {
                RealmResults<?> results = ref.get();
                if (results != null) {
                    results.reload();
                    changed.add(results);
                }
            }
        }
        for (RealmResults<?> results : changed) {
            results.postChange();
        }
    }

    /**
     * Realm copies the object into the store and throws when no transaction is open; this stub
     * keeps the given instance itself and does not check for a transaction, so later changes to
     * that object show in queries.
     */
    public void insertOrUpdate(RealmObject object) {
        store(object, new IdentityHashMap<>());
    }

    /**
     * Empty in this stub; in Realm, close releases the instance.
     */
    public void close() {
    }

    synchronized <E> List<E> all(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (RealmObject row : tables.getOrDefault(clazz, List.of())) {
            rows.add(clazz.cast(row));
        }
        return rows;
    }

    synchronized void track(RealmResults<?> results) {
        liveResults.add(new WeakReference<>(results));
    }

    synchronized void remove(RealmObject object) {
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            table.removeIf(row -> row == object);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private synchronized void store(RealmObject object, Map<Object, Boolean> seen) {
        if (object == null || seen.put(object, true) != null) {
            return;
        }
        object.realm = this;
        List<RealmObject> table = tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
        Field key = primaryKey(object.getClass());
        int index = -1;
        for (int i = 0; key != null && i < table.size(); i++) {
            if (Objects.equals(value(key, table.get(i)), value(key, object))) {
                index = i;
            }
        }
        if (index >= 0) {
            table.set(index, object);
        } else if (!table.contains(object)) {
            table.add(object);
        }
        for (Field field : fields(object.getClass())) {
            Object value = value(field, object);
            if (value instanceof RealmObject) {
                store((RealmObject) value, seen);
            } else if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    if (item instanceof RealmObject) {
                        store((RealmObject) item, seen);
                    }
                }
            }
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + clazz.getName());
    }

    static Object value(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }
}
