// Stand-in for Realm's RealmResults (see Realm): a live query result; it re-reads the store after
// every change and tells its listeners (adapters) after each commit.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<RealmQuery.Condition> conditions;
    private final String sortField;
    private final Sort sortOrder;
    private final List<Runnable> listeners = new ArrayList<>();
    private List<E> rows = new ArrayList<>();
    private long seen = -1;

    RealmResults(Realm realm, Class<E> clazz, List<RealmQuery.Condition> conditions, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.clazz = clazz;
        this.conditions = conditions;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    /**
     * Reads still work after the Realm is closed, and results show the latest commit on any
     * thread; Realm throws on a closed instance and refreshes results only on looper threads.
     */
    @SuppressWarnings("unchecked")
    private List<E> rows() {
        Realm.Store store = realm.store;
        synchronized (store) {
            if (seen != store.version || store.writer != null) {
                List<E> found = new ArrayList<>();
                for (RealmObject o : store.table(clazz)) {
                    boolean match = true;
                    for (RealmQuery.Condition c : conditions) {
                        match &= c.test(o);
                    }
                    if (match) {
                        found.add((E) o);
                    }
                }
                if (sortField != null) {
                    Collections.sort(found, new Comparator<E>() {
                        @Override
                        public int compare(E a, E b) {
                            Comparable va = (Comparable) Realm.fieldValue(a, sortField);
                            Comparable vb = (Comparable) Realm.fieldValue(b, sortField);
                            int c = va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : va.compareTo(vb);
                            return sortOrder == Sort.DESCENDING ? -c : c;
                        }
                    });
                }
                rows = found;
                seen = store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /**
     * An unknown field name fails only on the first read of the sorted results, not here as in
     * Realm.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(realm, clazz, conditions, fieldName, sortOrder);
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        List<E> all = new ArrayList<>(rows());
        for (E e : all) {
            e.deleteFromRealm();
        }
        return !all.isEmpty();
    }

    void addListener(Runnable listener) {
        if (listeners.isEmpty()) {
            realm.store.listen(this);
        }
        listeners.add(listener);
    }

    void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    void changed() {
        for (Runnable r : new ArrayList<>(listeners)) {
            r.run();
        }
    }
}
