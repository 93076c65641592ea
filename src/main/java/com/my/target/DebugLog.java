package com.my.target;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * The library's log. Debug lines are written only once debug mode is on
 * (MyTargetView.setDebugMode).
 */
public class DebugLog {

    private static final String TAG = "[myTarget]";

    /**
     * Volatile so a switch made on one thread is seen by debug calls on other threads.
     */
    public static volatile boolean enabled;

    public static void debug(@NonNull String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * Info lines are written whether or not debug mode is on.
     */
    public static void info(@NonNull String message) {
        Log.i(TAG, message);
    }
}
