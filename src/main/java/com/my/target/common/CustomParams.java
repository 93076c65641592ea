package com.my.target.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom request parameters that an app passes along with each ad request.
 */
public final class CustomParams {
    /**
     * Guarded by this: every access is synchronized.
     */
    @NonNull
    private final Map<String, String> data = new HashMap<>();

    /**
     * A null value removes the parameter.
     */
    public synchronized void setCustomParam(@NonNull String key, @Nullable String value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    @Nullable
    public synchronized String getCustomParam(@NonNull String key) {
        return data.get(key);
    }

    /**
     * A copy of the parameters, which the request adds to its query.
     */
    @NonNull
    public synchronized Map<String, String> getData() {
        // Callers may iterate the copy while other threads change the parameters.
        return new HashMap<>(data);
    }
}
