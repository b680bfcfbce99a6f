/* Stand-in for Permissions4M's AnnotationWrapper (com.joker, not served): the interface that the checked-in
 * generated XxxActivity$$PermissionsProxy classes implement. */
package com.joker.api.wrapper;

import android.content.Intent;

public class AnnotationWrapper {

    public interface PermissionsProxy<T> {
        void granted(T object, int request);

        void denied(T object, int request);

        void rationale(T object, int request);

        boolean customRationale(T object, int request);

        void intent(T object, int request, Intent intent);

        void startSyncRequestPermissionsMethod(T object);
    }
}
