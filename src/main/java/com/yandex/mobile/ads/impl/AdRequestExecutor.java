/*
 * Runs an ad request by handing the given data, together with the loader, storage and config fixed
 * at construction, to the request handler in one call. The executor holds no other state, so each
 * `execute` call is independent.
 */
package com.yandex.mobile.ads.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class AdRequestExecutor {
    @NonNull
    private final RequestHandler requestHandler;
    @NonNull
    private final AdLoader loader;
    @NonNull
    private final AdStorage storage;
    @NonNull
    private final AdConfig config;

    public AdRequestExecutor(@NonNull final RequestHandler requestHandler,
                             @NonNull AdLoader loader,
                             @NonNull AdStorage storage,
                             @NonNull AdConfig config) {
        this.requestHandler = requestHandler;
        this.loader = loader;
        this.storage = storage;
        this.config = config;
    }

    /**
     * `data` may be null and is forwarded as-is, so `handleRequest` must accept a null request
     * string.
     */
    public final void execute(@Nullable String data) {
        this.requestHandler.handleRequest(data, loader, storage, config);
    }
}
