package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.safedk.android.internal.partials.YandexMobileAdsCameraBridge;
import com.safedk.android.internal.partials.YandexMobileAdsNetworkBridge;
import com.yandex.mobile.ads.AdRequest;

/**
 * The banner's controller: requests the ad for its view, shows the ad's HTML in a WebView inside
 * the view, reports to the view's listener and, while auto-refresh is on, loads again each
 * {@link #REFRESH_INTERVAL_MS}.
 */
public final class a extends AdLoader {
    /**
     * One minute between loads. Each outcome, loaded or failed, schedules the next.
     */
    static final long REFRESH_INTERVAL_MS = 60000L;

    private final Context context;
    private final AdViewBase view;
    private final BannerSettings settings;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The flag is checked again here, so turning auto-refresh off also stops a reload
            // already queued.
            if (settings.autoRefreshEnabled) {
                load(settings, request);
            }
        }
    };
    private AdRequest request;
    private WebView webView;
    private boolean paused;
    private boolean destroyed;

    public a(Context context, AdViewBase view, BannerSettings settings) {
        this.context = context;
        this.view = view;
        this.settings = settings;
    }

    // view is null only in DexBridge's empty placeholder, made while the library is switched off.
    void loadAd(AdRequest adRequest) {
        if (view == null) {
            return;
        }
        request = adRequest;
        // A new load revives a destroyed controller, so its answer is shown again.
        destroyed = false;
        // This drops a pending refresh, so a manual load is not followed by a second one soon
        // after.
        mainHandler.removeCallbacks(refresh);
        load(settings, adRequest);
    }

    void pause() {
        if (view == null) {
            return;
        }
        paused = true;
        mainHandler.removeCallbacks(refresh);
        if (webView != null) {
            webView.onPause();
        }
    }

    void resume() {
        // Resume without a pause does nothing, so it cannot queue a second refresh.
        if (view == null || !paused) {
            return;
        }
        paused = false;
        if (webView != null) {
            webView.onResume();
        }
        scheduleRefresh();
    }

    void destroy() {
        if (view == null) {
            return;
        }
        // Set before teardown: answers that arrive later are dropped by onAdLoaded and
        // onAdFailedToLoad.
        destroyed = true;
        mainHandler.removeCallbacks(refresh);
        if (webView != null) {
            view.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onAdLoaded(AdStorage storage) {
        if (destroyed) {
            return;
        }
        // The WebView is made once and reused by later loads. It gets adSize in pixels, or full
        // width and content height when there is no size.
        if (webView == null) {
            webView = new WebView(context);
            webView.setWebViewClient(new LinkClient());
            view.addView(webView, settings.adSize == null
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new FrameLayout.LayoutParams(px(settings.adSize.getWidth()), px(settings.adSize.getHeight())));
        }
        // With serverUrl as the base, relative links in the ad's HTML resolve against the ad
        // server.
        YandexMobileAdsNetworkBridge.webviewLoadDataWithBaseURL(webView, AdConfig.serverUrl,
                storage.getResponse().optString("html"), "text/html", "UTF-8", null);
        scheduleRefresh();
        if (view.adEventListener != null) {
            view.adEventListener.onAdLoaded();
        }
    }

    @Override
    protected void onAdFailedToLoad(String error) {
        if (destroyed) {
            return;
        }
        // A failed load still queues the next try.
        scheduleRefresh();
        if (view.adEventListener != null) {
            view.adEventListener.onAdFailedToLoad(error);
        }
    }

    private void scheduleRefresh() {
        // Removing first keeps at most one refresh pending.
        if (settings.autoRefreshEnabled && !paused && !destroyed) {
            mainHandler.removeCallbacks(refresh);
            mainHandler.postDelayed(refresh, REFRESH_INTERVAL_MS);
        }
    }

    /**
     * Converts dp to pixels, rounded. For example, 320 dp at density 2 gives 640 px.
     */
    private int px(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Opens the ad's links in the banner itself, or in the browser unless links open in the app. */
    private final class LinkClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (settings.openLinksInApp) {
                // Returning false lets the WebView follow the link itself, inside the banner.
                return false;
            }
            YandexMobileAdsCameraBridge.activityStartActivity(context,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            YandexMobileAdsNetworkBridge.webViewOnPageFinished(webView, url);
        }
    }
}
