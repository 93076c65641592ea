package com.yandex.mobile.ads.impl;

import android.support.annotation.Nullable;

/**
 * Runs one ad request and hands its result to the loader, through the storage.
 */
public interface RequestHandler {
    /**
     * data may be null. The shown handler reports success and failure alike through
     * loader.onRequestDone.
     */
    void handleRequest(@Nullable String data, AdLoader loader, AdStorage storage, AdConfig config);
}
