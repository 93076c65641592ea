package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisibilityTrackerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final View view = new View(activity);

    /**
     * Runs the main-looper tasks that fall due within the next ms, moving the clock forward.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void viewVisibleLongEnoughIsReportedOnce() {
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        List<Object> reported = new ArrayList<>();
        VisibilityTracker tracker = new VisibilityTracker(new AdConfig.ViewabilityConfig(),
                new PreDrawTracker(null, activity), (v, ad) -> reported.add(ad));

        // Not reported at 600 ms, reported by 1600 ms, and never again. After that the view is no
        // longer tracked.
        tracker.track(view, "ad", 50, 1000);
        advance(600);
        assertEquals(0, reported.size());
        advance(1000);
        assertEquals(1, reported.size());
        advance(3000);
        assertEquals(1, reported.size());
        assertEquals(0, tracker.trackedViews.size());
    }

    @Test
    public void preDrawTrackingPausesResumesAndReleases() {
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        View hidden = new View(activity);
        List<String> checks = new ArrayList<>();
        // The callback gets the visible and invisible lists. The attached 100×100 view counts as
        // visible and the never-attached one as invisible, hence "1/1".
        PreDrawTracker tracker = new PreDrawTracker((visible, invisible) -> checks.add(visible.size() + "/" + invisible.size()), activity);
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        tracker.addView(view, "ad", 50);
        tracker.addView(hidden, "other", 50);
        advance(200);
        assertEquals(1, checks.size());
        assertEquals("1/1", checks.get(0));

        // While paused, neither a pre-draw pass nor elapsed time triggers a check.
        tracker.onPause();
        observer.dispatchOnPreDraw();
        advance(200);
        assertEquals(1, checks.size());

        // After resume these steps yield two more checks, 3 in all.
        tracker.onResume();
        advance(200);
        observer.dispatchOnPreDraw();
        advance(200);
        assertEquals(3, checks.size());

        // After destroy, pre-draw passes no longer reach the tracker.
        tracker.destroy();
        observer.dispatchOnPreDraw();
        advance(200);
        assertEquals(3, checks.size());
    }
}
