/*
 * Declares the app's custom JPush message permission name as a string constant.
 */
package com.zalnonia.mobileplatform;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zalnonia.mobileplatform.ln.ctcc.permission.JPUSH_MESSAGE";
    }
}
