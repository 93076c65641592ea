package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * One named section of in-stream banners, in play order, with the additional-data banners that
 * are still to be loaded into it.
 */
public final class BannerSection<T> {
    @NonNull
    private final String name;
    @NonNull
    private final List<MediaBanner<T>> banners = new ArrayList<>();
    @NonNull
    private final List<AdBanner> additionalBanners = new ArrayList<>();
    /**
     * Null until a VAST load sets it.
     */
    @Nullable
    private T videoData;

    BannerSection(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * The media of the section's last VAST load.
     */
    public void setVideoData(@Nullable T videoData) {
        this.videoData = videoData;
    }

    @Nullable
    public T getVideoData() {
        return videoData;
    }

    /**
     * A position past the end appends.
     */
    public void insertBanner(@NonNull MediaBanner<T> banner, int position) {
        // A negative position throws. With 2 banners, position 5 goes in at index 2.
        banners.add(Math.min(position, banners.size()), banner);
    }

    public void addBanner(@NonNull MediaBanner<T> banner) {
        banners.add(banner);
    }

    @NonNull
    public List<MediaBanner<T>> getBanners() {
        // The live list in play order. Changes made by callers change what the section plays.
        return banners;
    }

    public int getBannersCount() {
        return banners.size();
    }

    public void addAdditionalBanner(@NonNull AdBanner banner) {
        // Additional banners are only collected here. This class never removes them.
        additionalBanners.add(banner);
    }

    @NonNull
    public List<AdBanner> getAdditionalBanners() {
        return additionalBanners;
    }
}
