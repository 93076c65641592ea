package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.VideoController;

/**
 * The banner's base view. It keeps the banner's settings and listener, and hands loading and the
 * lifecycle to the controller that the subclass makes in {@link #createController(Context, BannerSettings)}.
 */
public abstract class AdViewBase extends FrameLayout {
    final BannerSettings settings = new BannerSettings();
    private final VideoController videoController = new VideoController();
    AdEventListener adEventListener;
    /**
     * Made on the first loadAd and kept for the life of the view, also after destroy.
     */
    private a controller;

    public AdViewBase(Context context) {
        super(context);
    }

    public AdViewBase(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdViewBase(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @NonNull
    protected abstract a createController(@NonNull Context context, @NonNull BannerSettings settings);

    public void loadAd(AdRequest adRequest) {
        if (controller == null) {
            // Settings set after this point still change the same object the controller was given.
            controller = createController(getContext(), settings);
        }
        controller.loadAd(adRequest);
    }

    /**
     * Before the first loadAd there is no controller, and pause, resume and destroy do nothing.
     */
    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    public void resume() {
        if (controller != null) {
            controller.resume();
        }
    }

    public void destroy() {
        if (controller != null) {
            // The controller is kept, so a later loadAd still goes to it.
            controller.destroy();
        }
    }

    public void setBlockId(String blockId) {
        // Stored only; takes effect through the settings object the controller reads.
        settings.blockId = blockId;
    }

    public String getBlockId() {
        return settings.blockId;
    }

    public void setAdSize(@Nullable AdSize adSize) {
        settings.adSize = adSize;
    }

    @Nullable
    public AdSize getAdSize() {
        return settings.adSize;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public AdEventListener getAdEventListener() {
        return adEventListener;
    }

    public void setAutoRefreshEnabled(boolean enabled) {
        settings.autoRefreshEnabled = enabled;
    }

    public void shouldOpenLinksInApp(boolean openLinksInApp) {
        settings.openLinksInApp = openLinksInApp;
    }

    @NonNull
    public VideoController getVideoController() {
        // The same object for the life of the view.
        return videoController;
    }
}
