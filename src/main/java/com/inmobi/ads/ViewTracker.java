package com.inmobi.ads;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Decides which of its views are at least their minimum percentage visible, and tells its listener.
 * A subclass hooks it to whatever should trigger a check and calls {@link #checkVisibility()}; the
 * check runs {@link #getCheckDelayMs()} ms later, so that a burst of triggers gives one check.
 */
abstract class ViewTracker {
    interface ViewTrackerListener {
        void onViewsChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    ViewTrackerListener listener;
    boolean isPaused;
    /**
     * Weak keys, so a view that is dropped elsewhere leaves tracking without a removeView call.
     * The value is the view's minimum visible percentage.
     */
    private final Map<View, Integer> minPercents = new WeakHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect rect = new Rect();
    /**
     * Ensures at most one posted check; it is reset wherever the post is removed.
     */
    private boolean checkPending;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Reset first, so that the listener can trigger the next check.
            checkPending = false;
            if (isPaused || listener == null || minPercents.isEmpty()) {
                return;
            }
            List<View> visible = new ArrayList<>();
            List<View> invisible = new ArrayList<>();
            for (Map.Entry<View, Integer> entry : minPercents.entrySet()) {
                (isVisible(entry.getKey(), entry.getValue()) ? visible : invisible).add(entry.getKey());
            }
            listener.onViewsChanged(visible, invisible);
        }
    };

    ViewTracker(ViewTrackerListener listener) {
        this.listener = listener;
    }

    /** The delay of a check after its trigger, in ms. */
    protected abstract int getCheckDelayMs();

    /** Called when tracking starts. */
    protected abstract void onAttached();

    /**
     * adObject is not kept. Adding the same view again replaces its minimum percentage.
     */
    final void addView(View view, Object adObject, int minPercent) {
        minPercents.put(view, minPercent);
        checkVisibility();
    }

    /**
     * A removal triggers no check; the next check simply leaves the view out.
     */
    final void removeView(View view) {
        minPercents.remove(view);
    }

    final void clearViews() {
        minPercents.clear();
        handler.removeCallbacks(check);
        checkPending = false;
    }

    final void start() {
        onAttached();
        checkVisibility();
    }

    /** Schedules a check unless one is already due. */
    final void checkVisibility() {
        // While paused nothing is posted; onResume schedules a check instead.
        if (!checkPending && !isPaused) {
            checkPending = true;
            handler.postDelayed(check, getCheckDelayMs());
        }
    }

    public void onPause() {
        isPaused = true;
        handler.removeCallbacks(check);
        checkPending = false;
    }

    public void onResume() {
        isPaused = false;
        checkVisibility();
    }

    /** Stops all checks. */
    protected void release() {
        handler.removeCallbacks(check);
        checkPending = false;
    }

    final void destroy() {
        clearViews();
        release();
        // After this, any later check returns at once because the listener is null.
        listener = null;
    }

    private boolean isVisible(View view, int minPercent) {
        // getGlobalVisibleRect fills rect with the part on screen and returns false when no part
        // shows.
        if (!view.isShown() || view.getParent() == null || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        // Longs keep the products from overflowing. Example: a 100x200 view with 100x100 showing
        // gives 10000*100 = 1,000,000 >= 50*20000, so it is visible at 50 %.
        return area > 0 && (long) rect.width() * rect.height() * 100 >= minPercent * area;
    }
}
