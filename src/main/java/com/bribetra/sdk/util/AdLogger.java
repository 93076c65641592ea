package com.bribetra.sdk.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class AdLogger {

    private static final String TAG = "BribeTra";

    private AdLogger() {
    }

    public static void error(String where, Throwable throwable) {
        Log.e(TAG, where, throwable);
    }
}
