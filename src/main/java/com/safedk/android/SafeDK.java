package com.safedk.android;

import android.content.Context;

/**
 * Holds the application context that the instrumented classes use for their placeholder views.
 */
public class SafeDK {
    private static final SafeDK instance = new SafeDK();
    private Context applicationContext;

    public static SafeDK getInstance() {
        return instance;
    }

    /** The context of the running application, taken from the platform on first use. */
    public synchronized Context getApplicationContext() {
        // A null result is not remembered, so a call made before the application exists tries
        // again next time.
        if (applicationContext == null) {
            try {
                // Reflection on the platform's ActivityThread; any failure leaves the context
                // null.
                Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (application != null) {
                    applicationContext = ((Context) application).getApplicationContext();
                }
            } catch (Throwable ignored) {
            }
        }
        return applicationContext;
    }
}
