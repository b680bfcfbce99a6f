// Stand-in for Realm Java (io.realm, not served; its native store can't load here): an in-process
// object store per database path that really filters, sorts, updates and deletes, rolls a failed
// transaction back and tells live results (and so RealmRecyclerViewAdapter) about each commit.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static String defaultPath;

    /** Sets the default database to "default.realm" in the app's files folder. */
    public static synchronized void init(Context context) {
        defaultPath = new File(context.getFilesDir(), "default.realm").getAbsolutePath();
        if (!STORES.containsKey(defaultPath)) {
            STORES.put(defaultPath, new Store());
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultPath == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultPath, STORES.get(defaultPath));
    }

    private final String path;
    final Store store;
    private boolean closed;
    private Map<Object, Object[]> undo;
    private Map<Class<?>, List<RealmObject>> undoTables;

    private Realm(String path, Store store) {
        this.path = path;
        this.store = store;
    }

    public String getPath() {
        return path;
    }

    /**
     * Only marks this instance closed, and only where, copyToRealm and executeTransaction check
     * it; Realm itself also frees the file once the last instance on the thread is closed.
     */
    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            beginTransaction();
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                cancelTransaction();
                throw e;
            }
            commitTransaction();
        }
    }

    private void beginTransaction() {
        if (store.writer != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writer = this;
        undo = new IdentityHashMap<>();
        undoTables = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : store.tables.entrySet()) {
            undoTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject o : table.getValue()) {
                undo.put(o, readFields(o));
            }
        }
    }

    private void cancelTransaction() {
        store.tables.clear();
        store.tables.putAll(undoTables);
        for (Map.Entry<Object, Object[]> e : undo.entrySet()) {
            writeFields(e.getKey(), e.getValue());
            ((RealmObject) e.getKey()).realm = this;
        }
        store.writer = null;
        store.version++;
    }

    private void commitTransaction() {
        store.writer = null;
        store.version++;
        store.notifyListeners();
    }

    /**
     * Passes while any instance on the store is writing, and is called only by copy and delete;
     * Realm checks its own instance, and also throws when a field of a stored object is set
     * outside a transaction, which here goes through unchecked.
     */
    void checkInTransaction() {
        if (store.writer == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of the object and of every unmanaged object it links to; returns the stored copy. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkOpen();
        checkInTransaction();
        return copy(object);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object) {
        if (object.realm != null) {
            return object;
        }
        try {
            E managed = (E) object.getClass().getDeclaredConstructor().newInstance();
            for (Field f : fields(object.getClass())) {
                Object value = f.get(object);
                // Only direct links are copied; a list field keeps pointing at the unmanaged
                // original's list, whereas Realm also copies the elements of RealmList fields.
                if (value instanceof RealmObject) {
                    value = copy((RealmObject) value);
                }
                f.set(managed, value);
            }
            managed.realm = this;
            store.table(object.getClass()).add(managed);
            return managed;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Removes the object; links to it from other objects become null, as in a real Realm. */
    void delete(RealmObject object) {
        checkInTransaction();
        store.table(object.getClass()).remove(object);
        object.realm = null;
        // Only direct link fields are cleared; Realm also removes the object from every RealmList
        // that holds it.
        for (List<RealmObject> table : store.tables.values()) {
            for (RealmObject o : table) {
                for (Field f : fields(o.getClass())) {
                    try {
                        if (f.get(o) == object) {
                            f.set(o, null);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    static Object fieldValue(Object object, String name) {
        for (Field f : fields(object.getClass())) {
            if (f.getName().equals(name)) {
                try {
                    return f.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + object.getClass().getSimpleName());
    }

    private static Object[] readFields(Object o) {
        List<Field> fs = fields(o.getClass());
        Object[] values = new Object[fs.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = fs.get(i).get(o);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void writeFields(Object o, Object[] values) {
        List<Field> fs = fields(o.getClass());
        try {
            for (int i = 0; i < values.length; i++) {
                fs.get(i).set(o, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of one database, by class, with the live results that listen to it. */
    static class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final List<WeakReference<RealmResults<?>>> listening = new ArrayList<>();
        Realm writer;
        long version;

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        synchronized void listen(RealmResults<?> results) {
            listening.add(new WeakReference<RealmResults<?>>(results));
        }

        /**
         * Every listening result is told on the main thread; Realm tells each one on the looper
         * thread of its own Realm instance.
         */
        private void notifyListeners() {
            final List<RealmResults<?>> targets = new ArrayList<>();
            for (Iterator<WeakReference<RealmResults<?>>> it = listening.iterator(); it.hasNext(); ) {
                RealmResults<?> r = it.next().get();
                if (r == null) {
                    it.remove();
                } else {
                    targets.add(r);
                }
            }
            // Listeners hear of a commit on the main thread, after the transaction has ended.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (RealmResults<?> r : targets) {
                        r.changed();
                    }
                }
            });
        }
    }
}
