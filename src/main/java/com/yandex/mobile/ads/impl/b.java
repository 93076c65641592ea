package com.yandex.mobile.ads.impl;

/**
 * The banner's settings: its request config plus auto-refresh and where its links open. The base
 * view keeps them and hands them to its controller.
 */
public final class b extends AdConfig2 {
    boolean autoRefreshEnabled = true;
    boolean openLinksInApp;

    b() {
        super("banner", null);
    }
}
