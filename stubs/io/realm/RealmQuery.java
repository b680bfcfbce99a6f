// Stand-in for Realm's RealmQuery (see Realm): field conditions joined by AND over one class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {

    /** One condition on a field: "==" or "<". */
    static class Condition {
        final String field;
        final boolean less;
        final Object value;

        Condition(String field, boolean less, Object value) {
            this.field = field;
            this.less = less;
            this.value = value;
        }

        /**
         * Field names are checked only here, when results are first read, and lessThan on a
         * non-numeric field just fails to match; Realm rejects both when the condition is added.
         */
        boolean test(Object object) {
            Object v = Realm.fieldValue(object, field);
            if (less) {
                return v instanceof Number && ((Number) v).doubleValue() < ((Number) value).doubleValue();
            }
            if (v instanceof Number && value instanceof Number) {
                return ((Number) v).doubleValue() == ((Number) value).doubleValue();
            }
            return v == null ? value == null : v.equals(value);
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new Condition(fieldName, false, value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        conditions.add(new Condition(fieldName, false, value));
        return this;
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        conditions.add(new Condition(fieldName, true, value));
        return this;
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, new ArrayList<>(conditions), null, Sort.ASCENDING);
    }
}
