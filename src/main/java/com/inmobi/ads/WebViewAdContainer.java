package com.inmobi.ads;

import android.webkit.WebView;

/**
 * A container that shows its ad in a WebView.
 */
public interface WebViewAdContainer extends AdContainer {
    WebView getWebView();
}
