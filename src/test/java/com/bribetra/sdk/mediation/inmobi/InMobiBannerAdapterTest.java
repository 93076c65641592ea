package com.bribetra.sdk.mediation.inmobi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.model.banner.BannerSize;
import com.inmobi.commons.core.configs.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class InMobiBannerAdapterTest {

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() throws Exception {
        this.server.shutdown();
    }

    @Test
    public void loadsShowsReportsClicksAndNoFill() throws Exception {
        // The first load gets an ad page with a link. The second gets a 204 with no body, which
        // the adapter reports as no fill.
        this.server.enqueue(new MockResponse().setBody("<a href=\"https://example.org/landing\">Ad</a>"));
        this.server.enqueue(new MockResponse().setResponseCode(204));
        // Port 0 lets the system pick a free port.
        this.server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Points the ad library's requests at the mock server.
        ServerConfig.baseUrl = this.server.url("/").toString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InMobiBannerAdapter adapter = new InMobiBannerAdapter(new NetworkProvider(), activity, BannerSize.BANNER_320x50, true);
        adapter.loadConfig(new JSONObject("{\"placementId\":1234}"));
        adapter.setAdapterListener(new AdapterListener() {
            @Override
            public void onAdLoaded(MediationContext context) {
                InMobiBannerAdapterTest.this.events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(MediationError error) {
                InMobiBannerAdapterTest.this.events.add("failed " + error.type);
            }
        });
        adapter.setBannerListener((banner, testMode) -> this.events.add("clicked " + testMode));

        adapter.loadAd();
        // Waits for the loaded event.
        await(1);
        assertEquals("/banner?placementId=1234", this.server.takeRequest().getPath());
        assertTrue(adapter.isAdLoaded());
        ViewGroup view = (ViewGroup) adapter.getView();
        // The banner is 320 dp wide; at density 2.0 the view is 640 px wide.
        int width = (int) (320 * activity.getResources().getDisplayMetrics().density);
        assertEquals(width, view.getLayoutParams().width);
        assertEquals(width, adapter.getDimension().width);
        WebView renderView = (WebView) view.getChildAt(0);
        assertTrue(shadowOf(renderView).getLastLoadDataWithBaseURL().data.contains("landing"));

        // A tap on the ad's link leaves the app for the landing page.
        shadowOf(renderView).getWebViewClient().shouldOverrideUrlLoading(renderView, "https://example.org/landing");
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://example.org/landing", opened.getDataString());

        adapter.loadAd();
        // Waits until there are three events: loaded, the click and the no-fill failure.
        await(3);
        // The click event records the listener's testMode argument, which here is true.
        assertEquals("[loaded, clicked true, failed NO_FILL]", this.events.toString());
    }

    private void await(int count) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 s). Each pass idles the main looper so that
        // posted callbacks run.
        for (int i = 0; i < 500 && this.events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
