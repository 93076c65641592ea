package net.nend.android.internal.utilities;

import android.util.Log;

/**
 * Writes the SDK's errors to the system log.
 */
public final class ErrorLogger {

    /**
     * All SDK messages share one tag and are written at warning level.
     */
    private static final String TAG = "nend";

    private ErrorLogger() {
    }

    public static void log(LogMessage message) {
        Log.w(TAG, message.getMessage());
    }

    public static void log(LogMessage message, Throwable throwable) {
        Log.w(TAG, message.getMessage(), throwable);
    }

    public static void logMessage(String message) {
        Log.w(TAG, message);
    }

    public static void logException(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
