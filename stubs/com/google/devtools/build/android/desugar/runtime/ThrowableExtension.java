// Stand-in for the desugar runtime's ThrowableExtension (added by the Android build's desugaring step):
// only the member the code calls, printing the throwable's stack trace as Throwable.printStackTrace does.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
