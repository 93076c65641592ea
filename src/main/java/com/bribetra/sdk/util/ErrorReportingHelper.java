package com.bribetra.sdk.util;

import android.util.Log;

/**
 * Reports exceptions that the SDK caught and kept from reaching the app.
 */
public final class ErrorReportingHelper {

    private static final String TAG = "BribeTraErrorReport";

    private ErrorReportingHelper() {
    }

    public static void report(String where, Throwable throwable) {
        Log.w(TAG, "Caught in " + where, throwable);
    }
}
