/*
 * Sets up a WebView for ad content and tracks three states for its owner: whether the user tapped
 * it, whether it is visible, and whether its offered size is landscape or portrait. Touches pass
 * through an observing listener into a GestureClickDetector, and a finger lift sets the clicked
 * flag. Visibility and orientation changes are sent to one optional VisibilityListener, and only
 * when the value differs from the stored one. The orientation is recomputed on every measure pass.
 * pause stops the WebView and can also unload its page. Most public methods have a gated wrapper
 * that logs and returns early or a default when DexBridge reports the SDK disabled, and otherwise
 * times a matching *Internal method with StartTimeStats.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.myTargetNetworkBridge;
import com.safedk.android.utils.Logger;

/**
 * WebView that tracks user clicks, visibility and orientation changes.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MraidWebView extends WebView {
    /**
     * Set from the view's visibility at construction; onVisibilityChangedInternal compares against
     * it so the listener hears only real changes.
     */
    private boolean visible = getVisibility() == VISIBLE;
    /**
     * Set to true by a finger lift seen through the touch listener; only setClicked or
     * setClickedState with false clear it.
     */
    private boolean clicked;

    @Nullable
    private VisibilityListener visibilityListener;

    /**
     * Starts at 0, which matches neither 1 nor 2, so the first measure pass always counts as an
     * orientation change.
     */
    private int orientation;

    /**
     * Receives both visibility and orientation notifications; only one listener is held, and
     * setVisibilityChangedListener replaces or clears it.
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);

        void onOrientationChanged();
    }

    public MraidWebView(@NonNull Context context) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;-><init>(Landroid/content/Context;)V");
        // When the SDK is disabled the constructor returns before any setting or touch handling is
        // applied, leaving a default WebView.
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/fw;-><init>(Landroid/content/Context;)V")) {
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fw;-><init>(Landroid/content/Context;)V");
            return;
        }
        // JavaScript and DOM storage are enabled, and the app cache is kept under the app's cache
        // directory.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        // File and content URL access are turned off; the two file-URL cross-origin switches exist
        // only from API 16 (Jelly Bean), hence the version check.
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowFileAccessFromFileURLs(false);
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // The detector holds this view so it can check move events against the view's bounds.
        final GestureClickDetector detector = new GestureClickDetector(getContext(), this);
        detector.setClickListener(new GestureClickDetector.OnUserClickListener() {
            @Override
            public void onUserClick() {
                setClickedState(MraidWebView.this, true);
            }
        });

        // The listener only observes: the detector sees each event first, and the WebView still
        // gets every event.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                detector.handleTouch(motionEvent);
                return false; // allow typical handling of all touch events
            }
        });
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fw;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Static so the anonymous click listener can reach the flag; returns the value it set, or
     * false without setting anything when the SDK is disabled.
     */
    static boolean setClickedState(MraidWebView webView, boolean clicked) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->a(Lcom/my/target/fw;Z)Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->a(Lcom/my/target/fw;Z)Z");
        boolean result = setClickedStateInternal(webView, clicked);
        instance.stopMeasure("Lcom/my/target/fw;->a(Lcom/my/target/fw;Z)Z");
        return result;
    }

    static boolean setClickedStateInternal(MraidWebView webView, boolean clicked) {
        webView.clicked = clicked;
        return clicked;
    }

    /**
     * Reports false when the SDK is disabled, whatever the stored flag holds.
     */
    public boolean isClicked() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->ds()Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->ds()Z");
        boolean result = isClickedInternal();
        instance.stopMeasure("Lcom/my/target/fw;->ds()Z");
        return result;
    }

    public boolean isClickedInternal() {
        return clicked;
    }

    @VisibleForTesting
    public void setClicked(boolean clicked) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->setClicked(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->setClicked(Z)V");
        setClickedInternal(clicked);
        instance.stopMeasure("Lcom/my/target/fw;->setClicked(Z)V");
    }

    @VisibleForTesting
    public void setClickedInternal(boolean clicked) {
        this.clicked = clicked;
    }

    public void pause(boolean finish) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->w(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->w(Z)V");
        pauseInternal(finish);
        instance.stopMeasure("Lcom/my/target/fw;->w(Z)V");
    }

    /**
     * With finish true the current load is stopped and an empty URL is loaded through the network
     * bridge, replacing the page; in both cases onPause then pauses the WebView.
     */
    public void pauseInternal(boolean finish) {
        DebugLog.debug("MraidWebView: pause, finishing " + String.valueOf(finish));

        if (finish) {
            stopLoading();
            myTargetNetworkBridge.webviewLoadUrl(this, "");
        }

        onPause();
    }

    /**
     * Passing null removes the listener; later changes are still stored in the fields but not
     * reported.
     */
    public void setVisibilityChangedListener(@Nullable VisibilityListener visibilityChangedListener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->setVisibilityChangedListener(Lcom/my/target/fw$a;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/fw;->setVisibilityChangedListener(Lcom/my/target/fw$a;)V");
        setVisibilityChangedListenerInternal(visibilityChangedListener);
        instance.stopMeasure("Lcom/my/target/fw;->setVisibilityChangedListener(Lcom/my/target/fw$a;)V");
    }

    public void setVisibilityChangedListenerInternal(@Nullable VisibilityListener visibilityChangedListener) {
        this.visibilityListener = visibilityChangedListener;
    }

    /**
     * False when the SDK is disabled; otherwise the visibility last stored by
     * onVisibilityChangedInternal, or the one read at construction.
     */
    public boolean isVisible() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->isVisible()Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->isVisible()Z");
        boolean result = isVisibleInternal();
        instance.stopMeasure("Lcom/my/target/fw;->isVisible()Z");
        return result;
    }

    public boolean isVisibleInternal() {
        return visible;
    }

    /**
     * Gesture tracking with long press turned off; handleTouch decides for itself what counts as a
     * click instead of relying on gesture callbacks.
     */
    static class GestureClickDetector extends GestureDetector {
        @NonNull
        private final View targetView;

        @Nullable
        private OnUserClickListener clickListener;

        public void setClickListener(@Nullable OnUserClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Listener to notify about user clicks
         */
        public interface OnUserClickListener {
            void onUserClick();
        }

        private GestureClickDetector(@NonNull Context context,
                                     @NonNull View targetView, @NonNull GestureDetector.SimpleOnGestureListener listener) {
            super(context, listener);
            this.targetView = targetView;
            this.setIsLongpressEnabled(false);
        }

        public GestureClickDetector(@NonNull Context context, @NonNull View targetView) {
            // The public constructor supplies an empty SimpleOnGestureListener, so the base
            // detector's own callbacks do nothing.
            this(context, targetView, new SimpleOnGestureListener());
        }

        /**
         * Handle a motion event. Track only simple click motions
         *
         * @param ev touch motion event
         */
        public void handleTouch(@NonNull MotionEvent ev) {
            // getAction is compared unmasked, so pointer events of extra fingers, and
            // ACTION_CANCEL, match none of the cases and are ignored.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // the only action we want to keep is this one to keep tracking current gesture
                    super.onTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // potential move in the end of the tap gesture
                    if (isInside(ev, targetView)) {
                        super.onTouchEvent(ev); // track current gesture
                    }
                    break;
                // Every ACTION_UP reports a click, whether or not earlier moves stayed inside; the
                // base detector is not fed this event.
                case MotionEvent.ACTION_UP:
                    // user released finger within webview - detect this as real user click
                    if (clickListener != null) {
                        DebugLog.debug("Gestures: user clicked");
                        clickListener.onUserClick();
                    } else {
                        DebugLog.debug("View's onUserClick() is not registered.");
                    }
            }
        }

        /**
         * Check if MotionEvent x and y values are inside target view's rectangle.
         *
         * @param event      - MotionEvent to check
         * @param targetView - view to check against
         * @return true - if MotionEvent is within rectangle, false otherwise
         */
        private boolean isInside(@Nullable MotionEvent event, @Nullable View targetView) {
            // Touch coordinates are relative to the view, so the bounds run from 0 to width and 0
            // to height inclusive; e.g. on a 300x250 view, x = 300 is inside and x = 301 is not.
            boolean isInsideView = false;
            if (event != null && targetView != null) {
                float x = event.getX();
                float y = event.getY();
                isInsideView = x >= 0 && x <= targetView.getWidth() && y >= 0 && y <= targetView.getHeight();
            }
            return isInsideView;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->onMeasure(II)V");
        onMeasureInternal(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/my/target/fw;->onMeasure(II)V");
    }

    /**
     * Orientation is taken from the sizes in the parent's specs, before the WebView measures
     * itself, so it follows the space offered rather than the content.
     */
    protected void onMeasureInternal(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        updateOrientation(w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->onVisibilityChanged(Landroid/view/View;I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onVisibilityChanged(changedView, visibility);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->onVisibilityChanged(Landroid/view/View;I)V");
        onVisibilityChangedInternal(changedView, visibility);
        instance.stopMeasure("Lcom/my/target/fw;->onVisibilityChanged(Landroid/view/View;I)V");
    }

    /**
     * Only VISIBLE counts as visible; INVISIBLE and GONE both map to false, so switching between
     * those two sends no notification.
     */
    protected void onVisibilityChangedInternal(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean vis = visibility == VISIBLE;
        if (vis != visible) {
            visible = vis;
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(visible);
            }
        }
    }

    private void updateOrientation(int w, int h) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fw;->h(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fw;->h(II)V");
        updateOrientationInternal(w, h);
        instance.stopMeasure("Lcom/my/target/fw;->h(II)V");
    }

    /**
     * A width-to-height ratio above 1 is landscape; e.g. 1080x1920 gives 0.56 and so portrait, and
     * a square size is portrait. With h = 0 and w > 0 the float division yields infinity and so
     * landscape, while 0 by 0 yields NaN, which compares false and gives portrait.
     */
    private void updateOrientationInternal(int w, int h) {
        // 2 for landscape, 1 for portrait
        int currentOrientation = (w / (float) h) > 1 ? 2 : 1;
        // The listener is told only that the orientation changed, not which one it now is.
        if (currentOrientation != orientation) {
            orientation = currentOrientation;
            if (visibilityListener != null) {
                visibilityListener.onOrientationChanged();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DexBridge.isSDKEnabled("com.my.target");
        DetectTouchUtils.webViewOnTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
