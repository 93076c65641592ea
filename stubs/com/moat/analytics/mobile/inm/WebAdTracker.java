// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

import android.webkit.WebView;

/** Tracks an ad shown in a WebView. */
public class WebAdTracker {
    public final WebView webView;
    /** False when built before Moat was started: such a tracker measures nothing. */
    public final boolean live;

    WebAdTracker(WebView webView, boolean live) {
        this.webView = webView;
        this.live = live;
    }
}
