package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests tracking URLs (impressions, clicks) in the background; their answers are not read.
 */
public final class Tracker {
    private Tracker() {
    }

    @NonNull
    public static Tracker create() {
        return new Tracker();
    }

    public void trackUrls(@Nullable List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Copied so changes to the caller's list after this call don't alter what is requested.
        final List<String> copy = new ArrayList<>(urls);
        AdLoader.executor.execute(new Runnable() {
            @Override
            public void run() {
                // URLs are requested one after another, in list order, on AdLoader's executor.
                for (String url : copy) {
                    DebugLog.debug("Tracking url: " + url);
                    AdLoader.request(url);
                }
            }
        });
    }
}
