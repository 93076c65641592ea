package com.yandex.mobile.ads.impl;

/**
 * The banner's settings: its request config plus auto-refresh and where its links open. The base
 * view keeps them and hands them to its controller.
 */
public final class BannerSettings extends AdConfig {
    /**
     * Refresh is on until turned off; the refresh task rereads this flag each time it runs.
     */
    boolean autoRefreshEnabled = true;
    boolean openLinksInApp;

    BannerSettings() {
        super("banner", null);
    }
}
