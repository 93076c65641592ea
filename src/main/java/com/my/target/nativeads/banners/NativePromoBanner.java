package com.my.target.nativeads.banners;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.Banner;
import com.my.target.common.models.ImageData;

/**
 * The content of a loaded native ad, which the app lays out itself.
 */
public final class NativePromoBanner {
    /**
     * Every getter reads the wrapped banner on each call; nothing is copied or cached here.
     */
    @NonNull
    private final Banner banner;

    /**
     * Private, so instances come only from newBanner.
     */
    private NativePromoBanner(@NonNull Banner banner) {
        this.banner = banner;
    }

    @NonNull
    public static NativePromoBanner newBanner(@NonNull Banner banner) {
        // A new wrapper on every call; two wrappers of one banner are different objects.
        return new NativePromoBanner(banner);
    }

    @NonNull
    public String getTitle() {
        return banner.getTitle();
    }

    @NonNull
    public String getDescription() {
        return banner.getDescription();
    }

    @NonNull
    public String getCtaText() {
        return banner.getCtaText();
    }

    /**
     * "store" for an app in a store (it has a rating), "web" for a site.
     */
    @NonNull
    public String getNavigationType() {
        return banner.getNavigationType();
    }

    /**
     * Read together with getNavigationType, which says when a rating applies.
     */
    public float getRating() {
        return banner.getRating();
    }

    @Nullable
    public ImageData getIcon() {
        return banner.getIcon();
    }

    @Nullable
    public ImageData getImage() {
        return banner.getImage();
    }
}
