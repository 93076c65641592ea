package com.bribetra.sdk.mediation.mytarget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bribetra.sdk.exception.config.MissingConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.interstitial.MediationAdapterApi;
import com.bribetra.sdk.mediation.interstitial.MediationEventHandler;
import com.bribetra.sdk.mediation.nativead.MediationNativeAd;
import com.bribetra.sdk.model.banner.BannerSize;
import com.my.target.Settings;
import com.my.target.ads.MyTargetActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class MyTargetAdaptersTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Callbacks may add from threads other than the test thread while await() reads the size, so
     * the list must allow concurrent access.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final MediationProvider provider = new MediationProvider();
    private final AdapterListener listener = new AdapterListener() {
        @Override
        public void onAdLoaded(MediationContext adapter) {
            MyTargetAdaptersTest.this.events.add("loaded");
        }

        @Override
        public void onAdLoadFailed(MediationError error) {
            MyTargetAdaptersTest.this.events.add("failed " + error.type);
        }
    };
    /**
     * Written by the test thread and read by the MockWebServer dispatcher thread, so each new body
     * is seen by the next request.
     */
    private volatile String body;
    private Activity activity;
    private String image;

    @Before
    public void setUp() throws Exception {
        final byte[] png = png();
        this.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only this path returns the PNG bytes. A path that starts with a numeric segment
                // gets the current ad body, and any other path gets an empty answer.
                if (request.getPath().equals("/img.png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                return new MockResponse().setBody(request.getPath().matches("/\\d+/.*") ? MyTargetAdaptersTest.this.body : "");
            }
        });
        // Port 0 lets the OS pick a free port, so parallel runs don't collide.
        this.server.start(InetAddress.getByName("127.0.0.1"), 0);
        // A static setting: it must point at the server before any adapter loads, or requests
        // would leave the test.
        Settings.serverUrl = this.server.url("/").toString();
        // The 32x5 size here matches the bitmap that png() encodes, so the declared and real image
        // sizes agree.
        this.image = "{\"url\": \"" + this.server.url("/img.png") + "\", \"width\": 32, \"height\": 5}";
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        this.server.shutdown();
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsEvents() throws Exception {
        MyTargetInterstitialAdapter adapter = new MyTargetInterstitialAdapter(this.provider);
        try {
            // A null config must be refused with a MissingConfigException whose message names the
            // network.
            adapter.loadConfig(null);
            fail();
        } catch (MissingConfigException expected) {
            assertTrue(expected.getMessage().contains("MailRu"));
        }
        adapter.loadConfig(new JSONObject("{\"slotId\": 4}"));
        adapter.setAdapterListener(this.listener);
        adapter.setActivity(this.activity);
        adapter.setEventHandler(new MediationEventHandler() {
            @Override
            public void onAdShown() {
                MyTargetAdaptersTest.this.events.add("shown");
            }

            @Override
            public void onAdClosed(MediationAdapterApi adapter) {
                MyTargetAdaptersTest.this.events.add("closed");
            }

            @Override
            public void onAdClicked(MediationAdapterApi adapter) {
                MyTargetAdaptersTest.this.events.add("clicked");
            }
        });
        adapter.checkIntegration();
        this.body = "{\"fullscreen\": {\"banners\": [{\"title\": \"Promo\", \"ctaText\": \"Go\", \"icon\": " + this.image
                + ", \"image\": " + this.image + "}]}}";

        adapter.loadAd();
        // Waits for the first event. Any event, including a failure, ends the wait, so the
        // assertion below is what checks it was a load.
        await(1);
        assertTrue(adapter.isAdLoaded());
        adapter.showAd();
        // Robolectric records the started activity instead of launching it, so the test builds the
        // ad screen from the captured intent.
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        ActivityController<MyTargetActivity> screen = Robolectric.buildActivity(MyTargetActivity.class, intent).setup();
        View content = screen.get().getWindow().getDecorView();
        // The click on the icon must come before the close, matching "clicked, closed" in the
        // expected order.
        content.findViewWithTag("icon_image").performClick();
        content.findViewWithTag("close_button").performClick();
        screen.pause().stop().destroy();
        adapter.destroy();
        // A second load that finds no ad leaves the adapter not loaded.
        this.body = "";
        adapter.loadAd();
        // The failure is the fifth event after loaded, shown, clicked and closed.
        await(5);
        assertFalse(adapter.isAdLoaded());

        // The second load must report NO_FILL through the same listener, after all events of the
        // first ad.
        assertEquals("[loaded, shown, clicked, closed, failed NO_FILL]", this.events.toString());
    }

    @Test
    public void bannerLoadsGivesItsViewAndReportsClicks() throws Exception {
        // The last argument comes back as the testMode of the click callback, hence "clicked
        // true".
        MyTargetBannerAdapter adapter = new MyTargetBannerAdapter(this.provider, this.activity, BannerSize.BANNER_320x50, true);
        adapter.loadConfig(new JSONObject("{\"slotId\": 7}"));
        adapter.setAdapterListener(this.listener);
        adapter.setBannerListener((banner, testMode) -> this.events.add("clicked " + testMode));
        // The key standard_320x50 matches BANNER_320x50, so the server answers with a banner of
        // that size.
        this.body = "{\"standard_320x50\": {\"banners\": [{\"image\": " + this.image + ", \"url\": \"https://example.com/\"}]}}";

        adapter.loadAd();
        await(1);
        assertTrue(adapter.isAdLoaded());
        ViewGroup view = (ViewGroup) adapter.getView();
        this.activity.setContentView(view);
        // The width is in pixels: 320 dp times the density, e.g. 320 at density 1.0 and 640 at
        // 2.0.
        assertEquals((int) (320 * this.activity.getResources().getDisplayMetrics().density), adapter.getDimension().width);
        view.getChildAt(0).performClick();
        adapter.destroy();

        assertEquals("[loaded, clicked true]", this.events.toString());
    }

    @Test
    public void nativeAdCarriesItsAssetsAndReportsClicksOfItsView() throws Exception {
        MyTargetNativeAdapter adapter = new MyTargetNativeAdapter(this.provider, this.activity);
        adapter.setConfig(new JSONObject("{\"slotId\": 6}"));
        adapter.setAdapterListener(this.listener);
        adapter.setEventListener(ad -> this.events.add("clicked " + ad.getTitle()));
        this.body = "{\"native\": {\"banners\": [{\"title\": \"T\", \"description\": \"D\", \"ctaText\": \"Install\","
                + " \"navigationType\": \"store\", \"rating\": 4.5, \"icon\": " + this.image + ", \"image\": " + this.image + "}]}}";

        adapter.loadAd();
        await(1);
        assertTrue(adapter.isReady());
        List<MediationNativeAd> ads = adapter.getNativeAds();
        assertEquals(1, ads.size());
        MediationNativeAd ad = ads.get(0);
        assertEquals("T|D|Install|4.5", ad.getTitle() + "|" + ad.getDescription() + "|" + ad.getCallToAction() + "|" + ad.rating);
        assertEquals(this.server.url("/img.png").toString(), ad.icon.url);
        assertEquals(32, ad.cover.width);
        FrameLayout layout = new FrameLayout(this.activity);
        Button cta = new Button(this.activity);
        layout.addView(cta);
        adapter.registerView(ad, layout);
        cta.performClick();
        // After unregistering, the second click must not be reported, so only one "clicked T"
        // appears.
        adapter.unregisterView(ad);
        cta.performClick();

        assertEquals("[loaded, clicked T]", this.events.toString());
    }

    /**
     * Polls for up to 500 × 10 ms, about 5 s, idling the main looper so posted callbacks run. On a
     * timeout it returns quietly and the assertions that follow fail instead.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && this.events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(32, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
