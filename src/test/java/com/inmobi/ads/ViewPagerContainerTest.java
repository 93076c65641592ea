package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerContainerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sends a down and an up at the same x (y 100), then idles the main looper so the page change
     * has settled before the caller reads the current item.
     */
    private static void tap(ViewPagerContainer container, float x) {
        long now = SystemClock.uptimeMillis();
        container.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        container.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsOnTheSideStripsPageThroughTheCards() {
        ViewPagerContainer container = new ViewPagerContainer(activity);
        NativeViewProvider cards = position -> {
            View card = new View(activity);
            card.setLayoutParams(new FrameLayout.LayoutParams(800, 200));
            return card;
        };
        int[] gravities = {Gravity.START, Gravity.CENTER, Gravity.END};
        container.setPagerContent(cards, new AdPagerAdapter(cards, 3), 0, Gravity.START, position -> gravities[position]);
        activity.setContentView(container, new FrameLayout.LayoutParams(1000, 200));
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) container.getChildAt(0);
        // The container is 1000 wide and each card 800, which leaves 200 pixels of side strips
        // around the pager.
        assertEquals(800, pager.getWidth());

        // With START gravity the pager covers x 0–800, so 500 lands on the pager itself and the
        // page stays put.
        tap(container, 500);
        assertEquals(0, pager.getCurrentItem());
        // 900 lies in the right strip (800–1000) and pages forward; page 1's CENTER gravity then
        // leaves 100-wide strips on both sides.
        tap(container, 900);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) pager.getLayoutParams()).gravity);
        tap(container, 950);
        assertEquals(2, pager.getCurrentItem());
        // Page 2 is END-aligned (pager at 200–1000), so 100 falls in the left strip and pages
        // back.
        tap(container, 100);
        assertEquals(1, pager.getCurrentItem());
        tap(container, 50);
        assertEquals(0, pager.getCurrentItem());
    }
}
