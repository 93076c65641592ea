package com.yandex.mobile.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.safedk.android.SafeDKSettings;
import com.yandex.mobile.ads.impl.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    /**
     * Each test gets its own server, and tearDown shuts it down. It answers queued responses in
     * the order they were enqueued.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The listener appends here, and awaitEvents polls the size of this list.
     */
    private final List<String> events = new ArrayList<String>();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void bannerLoadsShowsRefreshesAndFollowsTheLifecycle() throws Exception {
        // serverUrl is a static field, so every test has to point it at its own server before the
        // first request.
        AdConfig.serverUrl = server.url("/").toString();
        // Queued responses are consumed in order: the first load gets the 500 and reports
        // "failed", each later load takes the next banner, and the third request is the last one
        // expected.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"type\":\"banner\",\"html\":\"<b>first</b>\"}"));
        server.enqueue(new MockResponse().setBody("{\"type\":\"banner\",\"html\":\"<b>second</b>\"}"));
        Application app = RuntimeEnvironment.getApplication();
        AdView view = new AdView(app);
        view.setBlockId("R-M-1");
        view.setAdSize(new AdSize(320, 50));
        view.setAdEventListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(String error) {
                events.add("failed");
            }
        });

        view.loadAd(new AdRequest(Collections.singletonMap("age", "30")));
        awaitEvents(1);
        // The query is built as type, block_id, width and height, followed by the request's own
        // parameters.
        assertEquals("/ad?type=banner&block_id=R-M-1&width=320&height=50&age=30", server.takeRequest().getPath());
        // A failed load adds no child view.
        assertEquals(0, view.getChildCount());

        // auto-refresh loads again after the interval, and the ad shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        awaitEvents(2);
        assertEquals("[failed, loaded]", events.toString());
        WebView web = (WebView) view.getChildAt(0);
        assertEquals("<b>first</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // links open in the browser unless they open in the app
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/click"));
        assertEquals("http://127.0.0.1/click", shadowOf(app).getNextStartedActivity().getDataString());
        view.shouldOpenLinksInApp(true);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/click"));

        // no refresh while paused; resume starts it again
        view.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        // This wall-clock wait gives any background request time to reach the server before the
        // count is checked. Without it, a refresh fired while paused could go unnoticed.
        Thread.sleep(200);
        assertEquals(2, server.getRequestCount());
        view.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        awaitEvents(3);
        assertEquals("<b>second</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // After destroy, the ad view is removed and two more refresh intervals bring no new
        // request.
        view.destroy();
        assertEquals(0, view.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        Thread.sleep(200);
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void bannerOfASwitchedOffLibraryRequestsNothing() throws Exception {
        AdConfig.serverUrl = server.url("/").toString();
        // The switch is global state, so the finally block turns it back on and later tests in the
        // same JVM see it enabled.
        SafeDKSettings.set(SafeDKSettings.SDK, "com.yandex.mobile.ads", false);
        try {
            AdView view = new AdView(RuntimeEnvironment.getApplication());
            view.loadAd(new AdRequest());
            view.pause();
            view.resume();
            view.destroy();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, server.getRequestCount());
            assertEquals(0, view.getChildCount());
        } finally {
            SafeDKSettings.set(SafeDKSettings.SDK, "com.yandex.mobile.ads", true);
        }
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s, and idles the main looper so posted listener
     * calls run. The exact-count assertion also fails if an extra event arrives.
     */
    private void awaitEvents(int count) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, events.size());
    }
}
