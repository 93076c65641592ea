package com.my.target;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the results the loaders deliver: the banners of a response and the tracker that
 * reports their impressions and clicks.
 */
public abstract class AdEngine {
    @NonNull
    private final List<Banner> banners = new ArrayList<>();
    /**
     * Starts with a tracker, so getTracker never returns null before the loader sets its own.
     */
    @NonNull
    private Tracker tracker = Tracker.create();

    public void addBanner(@NonNull Banner banner) {
        banners.add(banner);
    }

    @NonNull
    public List<Banner> getBanners() {
        return banners;
    }

    public int getBannersCount() {
        return banners.size();
    }

    @NonNull
    public Tracker getTracker() {
        return tracker;
    }

    public void setTracker(@NonNull Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * A click on a banner: its click URLs are tracked and its URL is opened outside.
     */
    public void handleClick(@NonNull Banner banner, @NonNull Context context) {
        // Click URLs are tracked before the URL check, so a banner without a URL still counts its
        // click.
        tracker.trackUrls(banner.getClickUrls());
        String url = banner.getUrl();
        if (url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.debug("Unable to open " + url);
        }
    }
}
