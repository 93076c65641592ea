package com.inmobi.commons.app;

import android.content.Context;

/**
 * Holds the application context for the parts of the library that run without one of their own.
 */
public final class ContextProvider {
    /**
     * Static and unsynchronized. The last setContext call wins, and setContext(null) clears the
     * context.
     */
    private static Context context;

    private ContextProvider() {
    }

    /** Keeps the application context of the given one; the first view or loader of the app sets it. */
    public static void setContext(Context ctx) {
        // The application context is stored rather than the given one, so this static field never
        // holds an activity.
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** The application context, or null before any part of the library has been given one. */
    public static Context getContext() {
        return context;
    }
}
