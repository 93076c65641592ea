package com.yandex.mobile.ads.impl;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.safedk.android.internal.partials.YandexMobileAdsThreadBridge;
import com.yandex.mobile.ads.AdRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs ad requests on a background thread and reports each result on the main thread.
 */
public abstract class AdLoader {
    /**
     * Shared by every loader; threads are made as needed and reused while they are idle.
     */
    private static final Executor REQUESTS = Executors.newCachedThreadPool();

    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One per loader and shared by all its loads, so each load's result replaces the last.
     */
    private final AdStorage storage = new AdStorage();

    protected final void load(AdConfig config, @Nullable AdRequest request) {
        final AdRequestExecutor executor = new AdRequestExecutor(new HttpRequestHandler(), this, storage, config);
        // The query is built on the calling thread, before the task runs.
        final String data = request == null ? null : request.getQuery();
        YandexMobileAdsThreadBridge.executorExecute(REQUESTS, new Runnable() {
            @Override
            public void run() {
                executor.execute(data);
            }
        });
    }

    /** Called by the request handler when the request is done: error is null when it succeeded. */
    final void onRequestDone(final AdStorage storage, @Nullable final String error) {
        // Results always reach the subclass on the main thread, whatever thread finished the
        // request.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    onAdLoaded(storage);
                } else {
                    onAdFailedToLoad(error);
                }
            }
        });
    }

    protected abstract void onAdLoaded(AdStorage storage);

    protected abstract void onAdFailedToLoad(String error);
}
