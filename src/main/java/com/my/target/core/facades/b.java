package com.my.target.core.facades;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The base of an ad that an app loads and binds itself (NativeAd): it holds the listener that
 * hears the ad's load, no-ad and click events.
 */
public abstract class b {
    /**
     * Null until setListener; callers such as NativeAd check it before each event.
     */
    @Nullable
    protected a listener;

    public interface a {
        void onLoad(@NonNull b ad);

        void onNoAd(@NonNull String reason, @NonNull b ad);

        void onClick(@NonNull b ad);
    }

    public void setListener(@Nullable a listener) {
        this.listener = listener;
    }
}
