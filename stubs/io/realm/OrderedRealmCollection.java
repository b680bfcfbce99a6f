// Stand-in for Realm's OrderedRealmCollection (see Realm): an ordered, live list of stored objects.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
