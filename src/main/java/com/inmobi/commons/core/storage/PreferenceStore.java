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

    private PreferenceStore(Context context, String str) {
        // Mode 0 keeps the preferences file private to the app.
        this.preferences = context.getSharedPreferences(str, 0);
    }

    /**
     * Example: "ads" becomes "com.im.keyValueStore.ads", which is both the preferences file name
     * and the cache key.
     */
    public static String prefixedStoreName(String str) {
        return "com.im.keyValueStore." + str;
    }

    /**
     * Returns one shared instance per prefixed name; the context is used only the first time that
     * name is seen.
     */
    public static PreferenceStore getInstance(Context context, String str) {
        String strPrefixedStoreName = prefixedStoreName(str);
        PreferenceStore cVar = stores.get(strPrefixedStoreName);
        if (cVar != null) {
            return cVar;
        }
        // Checks the map again under the lock so two threads racing past the first check don't
        // both create a store for one name.
        synchronized (lock) {
            PreferenceStore cVar2 = stores.get(strPrefixedStoreName);
            if (cVar2 != null) {
                return cVar2;
            }
            PreferenceStore cVar3 = new PreferenceStore(context, strPrefixedStoreName);
            stores.put(strPrefixedStoreName, cVar3);
            return cVar3;
        }
    }

    public static PreferenceStore getInstance(String str) {
        return getInstance(ContextProvider.getContext(), str);
    }

    public final void putString(String str, String str2) {
        // apply() persists in the background; the call returns before the write reaches disk.
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putString(str, str2);
        editorEdit.apply();
    }

    public final String getString(String str) {
        return this.preferences.getString(str, null);
    }

    public final void putInt(String str, int i) {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putInt(str, i);
        editorEdit.apply();
    }

    /**
     * A missing key yields Integer.MIN_VALUE, so a stored MIN_VALUE can't be told apart from an
     * absent key.
     */
    public final int getInt(String str) {
        return this.preferences.getInt(str, Integer.MIN_VALUE);
    }

    public final void putLong(String str, long j) {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putLong(str, j);
        editorEdit.apply();
    }

    public final long getLong(String str, long j) {
        return this.preferences.getLong(str, j);
    }

    public final void putBoolean(String str, boolean z) {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putBoolean(str, z);
        editorEdit.apply();
    }

    public final boolean getBoolean(String str, boolean z) {
        return this.preferences.getBoolean(str, z);
    }
}
