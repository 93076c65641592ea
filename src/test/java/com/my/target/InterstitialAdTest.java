package com.my.target;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.target.ads.InterstitialAd;
import com.my.target.ads.MyTargetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the interstitial ad against a local AdTestServer and records each listener callback in
 * order, so tests can assert the exact event sequence.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private AdTestServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test thread polls this list inside await while ad callbacks append to it, so it needs a
     * thread-safe list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private InterstitialAd ad;

    @Before
    public void setUp() throws Exception {
        server = new AdTestServer();
        ad = new InterstitialAd(4, app);
        ad.setListener(new InterstitialAd.InterstitialAdListener() {
            @Override
            public void onLoad(@NonNull InterstitialAd ad) {
                events.add("load");
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull InterstitialAd ad) {
                events.add("noAd:" + reason);
            }

            @Override
            public void onDisplay(@NonNull InterstitialAd ad) {
                events.add("display");
            }

            @Override
            public void onDismiss(@NonNull InterstitialAd ad) {
                events.add("dismiss");
            }

            @Override
            public void onVideoCompleted(@NonNull InterstitialAd ad) {
                events.add("videoCompleted");
            }

            @Override
            public void onClick(@NonNull InterstitialAd ad) {
                events.add("click");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Wraps one fullscreen banner whose image points at the test server. The fields must be empty
     * or end in a comma, because the image entry is appended straight after them.
     */
    private String banner(String fields) {
        return "{\"fullscreen\": {\"banners\": [{" + fields + "\"image\": {\"url\": \"" + server.url("/img.png") + "\"}}]}}";
    }

    /**
     * Returns as soon as any event is recorded. The events list must therefore be empty before the
     * call, or await returns at once without waiting for this load.
     */
    private void load(String body) {
        server.body = body;
        ad.load();
        AdTestServer.await(new AdTestServer.Condition() {
            @Override
            public boolean holds() {
                return !events.isEmpty();
            }
        });
    }

    /**
     * ad.show() must start MyTargetActivity by intent. That same intent is then used to build the
     * activity and take it through setup.
     */
    private ActivityController<MyTargetActivity> show() {
        ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyTargetActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyTargetActivity.class, intent).setup();
    }

    @Test
    public void videoPromoShowsClicksCompletesAndDismisses() {
        String video = "http://127.0.0.1/v.mp4";
        // Registers the clip with the shadow media player as 3000 ms long, which matches the
        // banner's duration of 3. Without media info the shadow player cannot prepare this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        load(banner("\"title\": \"Promo\", \"ctaText\": \"Go\", \"icon\": {\"url\": \"" + server.url("/img.png")
                + "\"}, \"video\": {\"url\": \"" + video + "\", \"duration\": 3}, \"stats\": [{\"type\": \"click\", \"url\": \""
                + server.url("/click") + "\"}],"));
        ActivityController<MyTargetActivity> controller = show();
        Activity activity = controller.get();
        View screen = activity.getWindow().getDecorView();
        assertTrue(screen.findViewWithTag("media_view") != null);
        // the countdown wheel shows and counts down as the video plays
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        View wheel = screen.findViewWithTag("progress_wheel");
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // After 1.5 s of the 3 s clip, the wheel digit reads 2.
        assertEquals(2, (int) ReflectionHelpers.getField(wheel, "digit"));
        // leaving the screen pauses the video and coming back plays it on
        PromoView promo = ViewsWebTest.find(screen, PromoView.class);
        controller.pause();
        assertFalse(promo.isPlaying());
        controller.resume();
        assertTrue(promo.isPlaying());

        screen.findViewWithTag("icon_image").performClick();
        // Blocks until the click stat URL is requested, which proves the tap fired the click
        // tracker.
        server.awaitPath("/click");
        // Running 5 s passes the end of the 3 s clip, so onVideoCompleted arrives before the close
        // tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));

        screen.findViewWithTag("close_button").performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // The click is listed before videoCompleted because the tap happens while the clip is
        // still playing.
        assertEquals("[load, display, click, videoCompleted, dismiss]", events.toString());
    }

    @Test
    public void eachBannerTypeGetsItsScreen() {
        String card = "{\"image\": {\"url\": \"" + server.url("/img.png") + "\"}}";
        String[] bodies = {
                banner("\"source\": \"<p>ad</p>\","),
                banner("\"cards\": [" + card + ", " + card + "],"),
                banner(""),
                banner("\"title\": \"Promo\","),
        };
        // Expected root views, in the same order as bodies: HTML source, card list, bare image,
        // then title-only promo.
        String[] screens = {"CloseButtonLayout", "FullscreenPromoView", "ImageBannerView", "PromoLayout"};
        for (int i = 0; i < bodies.length; i++) {
            // Cleared before every load, since load waits only for the list to become non-empty.
            events.clear();
            load(bodies[i]);
            ActivityController<MyTargetActivity> controller = show();
            View content = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(screens[i], content.getClass().getSimpleName());
            if (i == 0) {
                // an HTML page that navigates after a user tap reports a click
                MraidWebView webView = (MraidWebView) ((ViewGroup) content).getChildAt(0);
                webView.setClicked(true);
                shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/");
                assertEquals("[load, display, click]", events.toString());
            }
            if (i == 1) {
                // the dots follow the page: the first is selected, then the second after a swipe
                PageIndicator dots = ViewsWebTest.find(content, PageIndicator.class);
                Bitmap selected = dot(dots, 0);
                assertNotSame(selected, dot(dots, 1));
                ViewsWebTest.find(content, FullscreenCardSliderView.class).smoothScrollBy(200, 0);
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
                // Dots share one bitmap per state, so an identity check shows the selected bitmap
                // has moved to the second dot.
                assertSame(selected, dot(dots, 1));
            }
            // Each activity is torn down before the next body is loaded.
            controller.pause().stop().destroy();
        }
    }

    private static Bitmap dot(PageIndicator dots, int index) {
        return ((BitmapDrawable) ((ImageView) dots.getChildAt(index)).getDrawable()).getBitmap();
    }

    @Test
    public void noBannerGivesNoAd() {
        load("{\"fullscreen\": {\"banners\": [{\"title\": \"nothing to show\"}]}}");
        // A banner with only a title has nothing to show, so it ends in onNoAd with the reason "no
        // ad".
        assertEquals("[noAd:no ad]", events.toString());
    }
}
