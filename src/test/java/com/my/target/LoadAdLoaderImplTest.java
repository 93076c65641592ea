package com.my.target;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers three loader outcomes: the timeout firing once, a fast response cancelling the timeout,
 * and preset banner data parsed without any request.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadAdLoaderImplTest {
    private static final String RESPONSE = "{\"fullscreen\": {\"banners\": [{\"title\": \"T\", \"source\": \"<p>ad</p>\"}]}}";

    private AdTestServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Records the first banner's title on success, or the error reason when result is null.
     */
    private final AdLoader.Listener<AdResult> listener = new AdLoader.Listener<AdResult>() {
        @Override
        public void onResult(AdResult result, String errorReason) {
            results.add(result == null ? errorReason : result.getBanners().get(0).getTitle());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new AdTestServer();
        server.body = RESPONSE;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits until at least count results have arrived.
     */
    private void awaitResults(final int count) {
        AdTestServer.await(new AdTestServer.Condition() {
            @Override
            public boolean holds() {
                return results.size() >= count;
            }
        });
    }

    @Test
    public void slowServerGivesOneTimeout() throws Exception {
        server.delayMs = 1500;
        // The loader timeout of 1 is shorter than the server's 1500 ms delay, so advancing the
        // main looper by 1 s fires the timeout.
        AdLoaderImpl.newInstance(AdConfig.newConfig(3, "fullscreen"), 1).setListener(listener).load(context);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[ad loading timeout]", results.toString());
        // A real sleep lets the late response arrive. The following idle then shows it is dropped
        // rather than reported as a second result.
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[ad loading timeout]", results.toString());
    }

    @Test
    public void quickServerGivesResultAndNoTimeout() {
        AdLoaderImpl.newInstance(AdConfig.newConfig(3, "fullscreen"), 1).setListener(listener).load(context);
        awaitResults(1);
        assertEquals("[T]", results.toString());
        // the timeout was cancelled: nothing is left to run on the main looper
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void givenBannersAreParsedWithoutRequest() {
        AdBanner banner = new AdBanner();
        banner.setData(RESPONSE);
        // The banner already carries response data, so the loader parses it directly and the
        // server records no paths.
        AdLoaderImpl.newInstance(Collections.singletonList(banner), AdConfig.newConfig(3, "fullscreen"), 10)
                .setListener(listener).load(context);
        awaitResults(1);
        assertEquals("[T]", results.toString());
        assertTrue(server.paths.isEmpty());
    }
}
