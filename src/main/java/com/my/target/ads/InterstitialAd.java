package com.my.target.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.AdConfig;
import com.my.target.AdLoader;
import com.my.target.AdLoaderImpl;
import com.my.target.AdResult;
import com.my.target.Banner;

/**
 * A full-screen ad: load() requests the "fullscreen" format of the slot, show() opens
 * MyTargetActivity with the screen that fits the loaded banner.
 */
public final class InterstitialAd {
    private static final int TIMEOUT_SECONDS = 10;

    @NonNull
    private final Context context;
    @NonNull
    private final AdConfig adConfig;
    @Nullable
    private InterstitialAdListener listener;
    @Nullable
    private AdResult result;
    @Nullable
    private MyTargetActivity activity;

    public interface InterstitialAdListener {
        void onLoad(@NonNull InterstitialAd ad);

        void onNoAd(@NonNull String reason, @NonNull InterstitialAd ad);

        void onDisplay(@NonNull InterstitialAd ad);

        void onDismiss(@NonNull InterstitialAd ad);

        void onVideoCompleted(@NonNull InterstitialAd ad);

        void onClick(@NonNull InterstitialAd ad);
    }

    public InterstitialAd(int slotId, @NonNull Context context) {
        this.context = context;
        this.adConfig = AdConfig.newConfig(slotId, "fullscreen");
    }

    public void setListener(@Nullable InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdLoaderImpl.newInstance(adConfig, TIMEOUT_SECONDS).setListener(new AdLoader.Listener<AdResult>() {
            @Override
            public void onResult(@Nullable AdResult result, @Nullable String errorReason) {
                // The result is kept even with no listener, so show() works without one; a failed
                // load clears an earlier result.
                InterstitialAd.this.result = result;
                if (listener == null) {
                    return;
                }
                if (result == null) {
                    // A null errorReason becomes "no ad", so listeners always get a reason.
                    listener.onNoAd(errorReason == null ? "no ad" : errorReason, InterstitialAd.this);
                } else {
                    listener.onLoad(InterstitialAd.this);
                }
            }
        }).load(context);
    }

    /**
     * Opens the loaded ad; does nothing before onLoad.
     */
    public void show() {
        if (result == null) {
            return;
        }
        // Static hand-over: the activity takes and clears it in onCreate. A second show() before
        // that replaces it.
        MyTargetActivity.pendingAd = this;
        Intent intent = new Intent(context, MyTargetActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Closes the ad if it is shown; no event follows.
     */
    public void destroy() {
        // Cleared first, so the onDismiss that finish() leads to reaches no listener.
        listener = null;
        MyTargetActivity activity = this.activity;
        this.activity = null;
        if (activity != null) {
            activity.finish();
        }
    }

    @Nullable
    Banner getBanner() {
        // The screen always uses the first banner of the result.
        return result == null ? null : result.getBanners().get(0);
    }

    /**
     * Called by MyTargetActivity after its screen is set; impression URLs are tracked on each
     * display.
     */
    void onDisplay(@NonNull MyTargetActivity activity) {
        this.activity = activity;
        Banner banner = getBanner();
        if (result != null && banner != null) {
            result.getTracker().trackUrls(banner.getImpressionUrls());
        }
        if (listener != null) {
            listener.onDisplay(this);
        }
    }

    void onClick(@NonNull Context activityContext) {
        Banner banner = getBanner();
        if (result != null && banner != null) {
            result.handleClick(banner, activityContext);
        }
        if (listener != null) {
            listener.onClick(this);
        }
    }

    void onVideoCompleted() {
        if (listener != null) {
            listener.onVideoCompleted(this);
        }
    }

    void onDismiss() {
        // Dropped so a destroy() after dismissal finishes nothing.
        activity = null;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }
}
