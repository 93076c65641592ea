package com.my.target;

import android.support.annotation.NonNull;

/**
 * Global settings of the SDK.
 */
public final class Settings {
    /**
     * Base address of the ad server; the loader builds its request URLs on it as
     * serverUrl + slotId + "/?" + the config's params. It points at this machine until an app or
     * a test sets it.
     */
    @NonNull
    public static volatile String serverUrl = "http://127.0.0.1/";

    /**
     * volatile on serverUrl makes a new value seen by loader threads at once; this instance
     * carries no state.
     */
    private static final Settings INSTANCE = new Settings();

    private Settings() {
    }

    @NonNull
    public static Settings getInstance() {
        return INSTANCE;
    }
}
