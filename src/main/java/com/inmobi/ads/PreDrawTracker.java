/*
 * Checks a view tracker's visibility on every draw pass of an activity's window by hooking a
 * pre-draw listener onto the window's decor view. The constructor attaches the listener, onPause
 * detaches it, onResume attaches it again, and release detaches it before the superclass releases.
 * The inherited isPaused flag makes pause and resume take effect only once per state change, so
 * the listener is never added or removed twice in a row. The decor view is held weakly, so a
 * destroyed activity's window is not kept alive.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewTreeObserver;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Visibility checks are driven by draw passes rather than by onAttached, which does nothing here.
 */
final class PreDrawTracker extends ViewTracker {
    private static final String TAG = "s";
    @NonNull
    private final WeakReference<View> viewRef;
    @NonNull
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/s;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/s;-><clinit>()V");
            onClassInit();
            instance.stopMeasure("Lcom/inmobi/ads/s;-><clinit>()V");
        }
    }

    PreDrawTracker(@NonNull ViewTracker.ViewTrackerListener listener, @NonNull Activity activity) {
        super(listener);

        View view = activity.getWindow().getDecorView();
        viewRef = new WeakReference<>(view);

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    // Returning true lets the pending draw go ahead; the listener only observes
                    // the draw and never cancels it.
                    checkVisibility();
                    return true;
                }
            };

            viewTreeObserver.addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected final int getCheckDelayMs() {
        // Delay of 100 ms, returned to the ViewTracker superclass.
        return 100;
    }

    @Override
    protected final void onAttached() {
        //No-op
    }

    @Override
    public final void onPause() {
        // Skipped when already paused, so the listener is removed and the superclass paused only
        // once.
        if (!isPaused) {
            removePreDrawListener();
            super.onPause();
        }
    }

    @Override
    public final void onResume() {
        // Re-attaches to the current observer of the decor view, since a ViewTreeObserver obtained
        // earlier may no longer be alive.
        if (isPaused) {
            View view = viewRef.get();
            if (view != null) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnPreDrawListener(preDrawListener);
                }
            }
            super.onResume();
        }
    }

    private void removePreDrawListener() {
        View view = viewRef.get();
        if (view != null) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
            }
        }
    }

    @Override
    protected final void release() {
        // Detaches first, so no pre-draw callback reaches checkVisibility after the superclass has
        // released.
        removePreDrawListener();
        super.release();
    }

    // Class-initialization hook measured by SafeDK.
    static void onClassInit() {}
}
