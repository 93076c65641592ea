package com.inmobi.ads;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Times how long each tracked view stays at or above its minimum visible percentage and reports it
 * once it has held that for its duration. ViewTracker decides visibility; this class only measures
 * time.
 */
class VisibilityTracker {
    private static final String TAG = "y";

    static {
        // Logged on every class load; staticInit runs, timed by SafeDK, only while the com.inmobi
        // SDK is enabled.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/y;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/y;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/inmobi/ads/y;-><clinit>()V");
        }
    }

    /**
     * Polls pending views on the handler's thread. It holds the tracker weakly, so a queued poll
     * does not keep the tracker reachable.
     */
    static final class VisibilityChecker implements Runnable {
        @NonNull
        private final ArrayList<View> pendingRemovals = new ArrayList<>();
        private WeakReference<VisibilityTracker> ownerRef;

        VisibilityChecker(VisibilityTracker owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void run() {
            VisibilityTracker owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            // Views are collected first and untracked after the loop, because untrack removes from
            // pendingViews and would break this iteration.
            for (Map.Entry<View, TrackedView> entry : owner.pendingViews.entrySet()) {
                View view = entry.getKey();
                TrackedView trackedView = entry.getValue();

                // visibleSinceMs is set when a view enters pendingViews. A view visible since
                // uptime 1000 with durationMs 2000 fires on the first poll at 3000 or later. It is
                // then reported once and dropped from all tracking.
                if (SystemClock.uptimeMillis() - trackedView.visibleSinceMs
                        >= trackedView.durationMs && null != ownerRef.get()) {
                    owner.listener.onViewVisible(view, trackedView.adObject);
                    pendingRemovals.add(view);
                }
            }

            for (View view : pendingRemovals) {
                owner.untrack(view);
            }
            pendingRemovals.clear();

            // Polling continues only while some view is still waiting.
            if (!owner.pendingViews.isEmpty()) {
                owner.schedulePoll();
            }
        }
    }

    @Nullable
    private ViewTracker.ViewTrackerListener scheduleListener;

    interface VisibilityListener {
        void onViewVisible(View view, Object adObject);
    }

    private static final class TrackedView {
        /**
         * A reference to an object passed in when tracking the view.
         */
        Object adObject;

        /**
         * The minimum percent for this view to be considered visible.
         */
        int percentVisible;

        /**
         * The duration for which this view must continuously meet the
         * minimum visibility percentage to be considered visible.
         */
        int durationMs;

        /**
         * The time at which this view has been continuously visible for the given percentage, since
         * {@linkplain android.os.SystemClock#uptimeMillis() system boot}, or
         * {@code Long.MAX_VALUE} if that hasn't happened yet.
         */
        long visibleSinceMs = Long.MAX_VALUE;

        TrackedView(Object adObject, int minPercent, int durationMs) {
            this.adObject = adObject;
            this.percentVisible = minPercent;
            this.durationMs = durationMs;
        }
    }

    /**
     * The maps that keep track of views being tracked or being evaluated for visibility.
     * {@link #pendingViews} is a subset of {@link #trackedViews}.
     */
    @NonNull
    final Map<View, TrackedView> trackedViews;
    @NonNull
    private final Map<View, TrackedView> pendingViews;

    /**
     * A component for scheduling the views to track with a minimum visibility percentage.
     */
    @NonNull
    private final ViewTracker scheduler;

    /**
     * The {@link android.os.Handler} for this visibility tracker.
     * Used to make sure that the visible view should be visible
     * for given time frame
     */
    @NonNull
    private final Handler handler;

    /**
     * A listener for when a timed view becomes has been visible for
     * as long as its requirement.
     */
    @NonNull
    private VisibilityListener listener;

    /**
     * The {@link Runnable} that checks for visibility of the tracked views and notifies
     * the {@link #listener} of visible views.
     */
    @NonNull
    private final VisibilityChecker pollRunnable;

    /**
     * The time delay between {@link #pollRunnable} executions. Determined based on the poll
     * interval configured.
     */
    private final long pollDelayMs;

    /**
     * new Handler() binds to the calling thread's Looper, so this must be built on a Looper
     * thread, and polls run there. The weak maps let a collected view drop out without untrack.
     */
    VisibilityTracker(AdConfig.ViewabilityConfig viewabilityConfig,
                              @NonNull ViewTracker tracker, @NonNull VisibilityListener listener)
 {
        this(new WeakHashMap<View, TrackedView>(), new WeakHashMap<View, TrackedView>(), tracker,
                new Handler(), viewabilityConfig, listener);
    }

    private VisibilityTracker(@NonNull Map<View, TrackedView> trackedViews,
                                      @NonNull Map<View, TrackedView> pendingViews,
                                      @NonNull ViewTracker scheduler,
                                      @NonNull Handler handler,
                                      @NonNull AdConfig.ViewabilityConfig viewabilityConfig,
                                      @NonNull VisibilityListener listener) {
        this.trackedViews = trackedViews;
        this.pendingViews = pendingViews;
        this.scheduler = scheduler;
        this.pollDelayMs = viewabilityConfig.pollIntervalMs;
        this.scheduleListener = new ViewTracker.ViewTrackerListener() {
            @Override
            public final void onViewsChanged(@NonNull List<View> addedViews, @NonNull List<View> removedViews) {
                TrackedView trackedView;

                for (View view : addedViews) {
                    trackedView = trackedViews.get(view);

                    // The scheduler reported a view that is no longer tracked here, so it is
                    // removed from the scheduler too.
                    if (trackedView == null) {
                        untrack(view);
                        continue;
                    }

                    TrackedView scheduledView = pendingViews.get(view);

                    // A view still pending for the same ad keeps its start time, so repeated
                    // visible reports don't restart the clock. A different ad object restarts it.
                    if (scheduledView == null || !trackedView.adObject.equals(scheduledView.adObject)) {
                        trackedView.visibleSinceMs = SystemClock.uptimeMillis();
                        pendingViews.put(view, trackedView);
                    }
                }

                // A view that drops below its threshold loses its pending entry. Its clock starts
                // again from zero when it is next reported visible.
                for (View view : removedViews) {
                    pendingViews.remove(view);
                }

                schedulePoll();
            }
        };
        this.scheduler.listener = scheduleListener;
        this.handler = handler;
        this.pollRunnable = new VisibilityChecker(this);
        this.listener = listener;
    }

    /**
     * Re-tracking a view for an equal ad object is a no-op and keeps its timer. Any other ad
     * replaces the old entry and drops its pending state.
     */
    final void track(View view, @NonNull Object adObject, int minPercentage, int durationMs) {
        TrackedView trackedView = trackedViews.get(view);
        if (trackedView != null && trackedView.adObject.equals(adObject)) {
            return;
        }
        untrack(view);

        trackedView = new TrackedView(adObject, minPercentage, durationMs);
        trackedViews.put(view, trackedView);
        scheduler.addView(view, adObject, trackedView.percentVisible);
    }

    private void untrack(View view) {
        trackedViews.remove(view);
        pendingViews.remove(view);
        scheduler.removeView(view);
    }

    /**
     * Untracks the first view found for adObject and returns it, or null when none matches.
     * Untracking after the loop avoids changing trackedViews mid-iteration.
     */
    final View removeTrackedViewFor(@NonNull Object adObject) {
        View view = null;

        for (Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
            TrackedView trackedView = entry.getValue();

            if (trackedView.adObject.equals(adObject)) {
                view = entry.getKey();
                break;
            }
        }

        if (view != null) {
            untrack(view);
        }

        return view;
    }

    /**
     * Pauses tracking but keeps trackedViews so resume can re-register them. Pending timers are
     * discarded, so durations count from zero again after resume.
     */
    final void stop() {
        scheduler.clearViews();
        handler.removeCallbacksAndMessages(null);
        pendingViews.clear();
    }

    /**
     * Scheduler views are re-added before the scheduler starts.
     */
    final void resume() {
        for (Map.Entry<View, TrackedView> entry : trackedViews.entrySet()) {
            scheduler.addView(entry.getKey(), entry.getValue().adObject, entry.getValue().percentVisible);
        }

        schedulePoll();
        scheduler.start();
    }

    /**
     * Full teardown: all tracked state is dropped and the scheduler is destroyed.
     */
    final void clear() {
        trackedViews.clear();
        pendingViews.clear();
        scheduler.clearViews();
        handler.removeMessages(0);
        scheduler.destroy();
        scheduleListener = null;
    }

    /**
     * A posted runnable is queued as a message with what 0, so this keeps at most one poll
     * pending.
     */
    private void schedulePoll() {
        if (handler.hasMessages(0)) {
            return;
        }

        handler.postDelayed(pollRunnable, pollDelayMs);
    }

    // Static initialization hook measured by SafeDK; intentionally empty.
    static void staticInit() {}
}
