package com.inmobi.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.inmobi.commons.app.ContextProvider;
import com.inmobi.commons.core.configs.ServerConfig;
import com.inmobi.commons.core.network.HttpRequest;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.network.NetworkResponse;
import com.inmobi.rendering.RenderView;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A banner of one placement. load asks the library's server ("banner" under
 * {@link ServerConfig#baseUrl}) for the ad's HTML markup and shows it in a {@link RenderView}; a
 * tap on a link in it opens the link outside the app. The listener is called on the main thread.
 */
public class InMobiBanner extends FrameLayout {

    public interface BannerAdListener {

        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);

        void onAdDisplayed(InMobiBanner banner);

        void onAdDismissed(InMobiBanner banner);

        void onUserLeftApplication(InMobiBanner banner);

        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);

        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    /**
     * One thread shared by every banner, so loads run one after another and never in parallel.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final long placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private RenderView renderView;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        // Only the application context is kept there, for library parts that have no context of
        // their own.
        ContextProvider.setContext(context);
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // A path, so it resolves against ServerConfig.baseUrl; false means no identifiers go with
        // the parameters.
        final HttpRequest request = new HttpRequest("GET", "banner", false, null) {
            @Override
            protected void prepare() {
                // prepare runs just before the send, so the id is added at that point.
                this.parameters.put("placementId", String.valueOf(InMobiBanner.this.placementId));
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Blocks this thread until a reply or a timeout. Failures come back as status 0
                // rather than as exceptions.
                final NetworkResponse response = new NetworkRequest(request).execute();
                // Back to the main thread, where the listener is called and the views are touched.
                InMobiBanner.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse(response);
                    }
                });
            }
        });
    }

    /**
     * No answer is NETWORK_UNREACHABLE, an HTTP error SERVER_ERROR, and an empty answer NO_FILL.
     */
    private void onResponse(NetworkResponse response) {
        InMobiAdRequestStatus.StatusCode failure = null;
        // Never null: a missing body becomes an empty array, so trim below is safe to call.
        String markup = response.getBody();
        // Tested before isError, which is also true for status 0.
        if (response.statusCode == 0) {
            failure = InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE;
        } else if (response.isError()) {
            failure = InMobiAdRequestStatus.StatusCode.SERVER_ERROR;
        } else if (markup.trim().isEmpty()) {
            failure = InMobiAdRequestStatus.StatusCode.NO_FILL;
        }
        if (failure != null) {
            if (this.listener != null) {
                // The status code stands in when there is no error text: a bare 500 gives "HTTP
                // 500", and an empty 200 reply gives "HTTP 200" with NO_FILL.
                String message = response.error != null ? response.error : "HTTP " + response.statusCode;
                this.listener.onAdLoadFailed(this, new InMobiAdRequestStatus(failure, message));
            }
            return;
        }
        // Created once and reused; each later load puts new markup into the same view.
        if (this.renderView == null) {
            this.renderView = new RenderView(getContext());
            this.renderView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    onAdClicked(url);
                    // true stops the WebView from loading the link itself; the link is opened
                    // outside the app instead.
                    return true;
                }
            });
            addView(this.renderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.renderView.loadAdMarkup(ServerConfig.baseUrl, markup);
        if (this.listener != null) {
            this.listener.onAdLoadSucceeded(this);
        }
    }

    private void onAdClicked(String url) {
        if (this.listener != null) {
            // Reported on every tap, before the link is opened and even when no app can open it.
            this.listener.onAdInteraction(this, Collections.emptyMap());
        }
        try {
            // NEW_TASK lets the activity start from a context that is not an activity.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // No app handles the link, so onUserLeftApplication is not called.
            return;
        }
        if (this.listener != null) {
            this.listener.onUserLeftApplication(this);
        }
    }
}
