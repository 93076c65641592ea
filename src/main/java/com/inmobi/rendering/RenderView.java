package com.inmobi.rendering;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.safedk.android.internal.partials.inMobiNetworkBridge;

/**
 * The WebView that renders an ad's markup.
 */
public class RenderView extends WebView {
    @SuppressLint("SetJavaScriptEnabled")
    public RenderView(Context context) {
        super(context);
        // Ad markup runs scripts, and WebView disables JavaScript by default.
        getSettings().setJavaScriptEnabled(true);
    }

    /** Shows the ad's HTML markup; relative links in it resolve against baseUrl. */
    public void loadAdMarkup(String baseUrl, String markup) {
        // The markup goes through the bridge as UTF-8 HTML. The last argument, the history URL, is
        // left null.
        inMobiNetworkBridge.webviewLoadDataWithBaseURL(this, baseUrl, markup, "text/html", "UTF-8", null);
    }
}
