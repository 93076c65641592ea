/*
 * Keeps one wrapper per SharedPreferences file, keyed by a prefixed name, and offers typed reads
 * and writes on it. getInstance first looks in the concurrent map without locking, then checks
 * again under the lock before creating, so every caller gets one shared object per name. The
 * one-argument form takes its Context from ContextProvider. Writes are saved through apply, and a
 * missing key reads as null, Integer.MIN_VALUE or the caller's default.
 */
package com.inmobi.commons.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.inmobi.commons.app.ContextProvider;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;

public final class PreferenceStore {
    // A concurrent map, because getInstance reads it outside the lock.
    private static ConcurrentHashMap<String, PreferenceStore> stores = new ConcurrentHashMap<>();
    /**
     * Guards only the creation of instances; lookups in the map run without it.
     */
    private static Object lock = new Object();
    public SharedPreferences preferences;

    // SafeDK instrumentation: the class setup is only measured when the SDK is enabled. The map
    // and lock are built at their declarations, so getInstance also works when it is off.
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/commons/core/d/c;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/commons/core/d/c;-><clinit>()V");
            initStaticState();
            instance.stopMeasure("Lcom/inmobi/commons/core/d/c;-><clinit>()V");
        }
    }

    static void initStaticState() {
    }

    private PreferenceStore(Context context, String fileName) {
        // MODE_PRIVATE keeps the preferences file private to the app.
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * For example, "ads" becomes "com.im.keyValueStore.ads", which serves as both the cache key
     * and the preferences file name.
     */
    public static String prefixedStoreName(String name) {
        return "com.im.keyValueStore." + name;
    }

    public static PreferenceStore getInstance(Context context, String name) {
        String prefixedName = prefixedStoreName(name);
        PreferenceStore store = stores.get(prefixedName);
        if (store != null) {
            return store;
        }
        synchronized (lock) {
            // Checked again because another thread may have stored an instance between the first
            // lookup and taking the lock.
            PreferenceStore existing = stores.get(prefixedName);
            if (existing != null) {
                return existing;
            }
            // The first caller's Context opens the file; later calls with another Context get this
            // same instance.
            PreferenceStore created = new PreferenceStore(context, prefixedName);
            stores.put(prefixedName, created);
            return created;
        }
    }

    public static PreferenceStore getInstance(String name) {
        return getInstance(ContextProvider.getContext(), name);
    }

    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, value);
        // apply updates memory at once, so reads see the value right away, and writes the file in
        // the background without reporting a failure.
        editor.apply();
    }

    public final String getString(String key) {
        return this.preferences.getString(key, null);
    }

    public final void putInt(String key, int value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public final int getInt(String key) {
        // Integer.MIN_VALUE marks a missing key, so a stored MIN_VALUE looks the same as an absent
        // one.
        return this.preferences.getInt(key, Integer.MIN_VALUE);
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public final long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }
}
