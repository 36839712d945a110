package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugar tool's runtime helper (injected by the Android build, never published):
 * prints a throwable's stack trace, which is all the app asks of it.
 */
public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
