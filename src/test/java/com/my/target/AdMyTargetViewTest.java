package com.my.target;

import android.app.Activity;
import android.support.annotation.NonNull;

import android.view.ViewGroup;

import com.my.target.ads.MyTargetView;
import com.safedk.android.SafeDKSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdMyTargetViewTest {
    private AdTestServer server;
    private MyTargetView view;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdTestServer();
        // One standard_320x50 banner whose image and tracking URLs point back at the test server,
        // so the image fetch and the impression and click hits all show up in server.paths.
        server.body = "{\"standard_320x50\": {\"banners\": [{\"image\": {\"url\": \"" + server.url("/img.png")
                + "\"}, \"url\": \"https://example.com/\", \"stats\": [{\"type\": \"impression\", \"url\": \""
                + server.url("/imp") + "\"}, {\"type\": \"click\", \"url\": \"" + server.url("/click") + "\"}]}]}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MyTargetView(activity);
        activity.setContentView(view);
        view.setListener(new MyTargetView.MyTargetViewListener() {
            @Override
            public void onLoad(@NonNull MyTargetView myTargetView) {
                events.add("load");
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull MyTargetView myTargetView) {
                events.add("noAd:" + reason);
            }

            @Override
            public void onClick(@NonNull MyTargetView myTargetView) {
                events.add("click");
            }

            @Override
            public void onShow(@NonNull MyTargetView myTargetView) {
                events.add("show");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Waits until at least count listener events have arrived; it fails after the server's await
     * timeout.
     */
    private void awaitEvents(final int count) {
        AdTestServer.await(new AdTestServer.Condition() {
            @Override
            public boolean holds() {
                return events.size() >= count;
            }
        });
    }

    @Test
    public void loadShowsBannerTracksClickAndReloadReplacesIt() {
        // The second init is ignored: the request path still uses slot 7.
        view.init(7);
        view.init(8);
        view.load();
        awaitEvents(2);
        assertEquals("[load, show]", events.toString());
        BannerImageView banner = (BannerImageView) view.getChildAt(0);
        assertNotNull(banner);
        assertTrue(server.paths.get(0).startsWith("/7/?"));
        assertTrue(server.paths.get(0).contains("format=standard_320x50"));
        // The impression hit follows the show event.
        server.awaitPath("/imp");

        // The click event is delivered during performClick, before the click tracking hit is
        // awaited.
        banner.performClick();
        assertEquals("[load, show, click]", events.toString());
        server.awaitPath("/click");

        // A reload adds load and show (5 events with the click) but leaves one child: the new
        // banner replaces the old.
        view.load();
        awaitEvents(5);
        assertEquals(1, view.getChildCount());
    }

    @Test
    public void responseWithoutBannerOrNetworkSwitchedOffGivesNoAd() {
        String banner = server.body;
        // An empty banner list gives "no ad" and adds no child.
        server.body = "{\"standard_320x50\": {\"banners\": []}}";
        view.init(7);
        view.load();
        awaitEvents(1);
        assertEquals("[noAd:no ad]", events.toString());
        assertEquals(0, view.getChildCount());

        // with myTarget's network switched off, the request never reaches the server
        server.body = banner;
        // With the network switched off, no request is sent (server.paths stays at 1) and the same
        // "no ad" reason comes back. The static setting is restored in finally.
        SafeDKSettings.set(SafeDKSettings.NETWORK, "com.my.target", false);
        try {
            view.load();
            awaitEvents(2);
        } finally {
            SafeDKSettings.set(SafeDKSettings.NETWORK, "com.my.target", true);
        }
        assertEquals("[noAd:no ad, noAd:no ad]", events.toString());
        assertEquals(1, server.paths.size());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void loadFromBidSendsBidIdAndDestroyStops() throws InterruptedException {
        view.init(7);
        view.loadFromBid("b42");
        awaitEvents(2);
        assertTrue(server.paths.get(0).contains("bid_id=b42"));

        // Destroy removes the banner at once.
        view.destroy();
        assertEquals(0, view.getChildCount());
        // A load after destroy still requests the slot, without the earlier bid id. The sleep and
        // idle give any late callback time to arrive, and none does.
        view.load();
        AdTestServer.await(new AdTestServer.Condition() {
            @Override
            public boolean holds() {
                return slotRequests().size() == 2;
            }
        });
        assertFalse(slotRequests().get(1).contains("bid_id"));
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals("[load, show]", events.toString());
        assertEquals(0, view.getChildCount());
    }

    /**
     * Keeps only slot-7 requests, leaving out image and tracking hits.
     */
    private List<String> slotRequests() {
        List<String> requests = new ArrayList<>();
        for (String path : server.paths) {
            if (path.startsWith("/7/")) {
                requests.add(path);
            }
        }
        return requests;
    }

    @Test
    public void refreshLoadsNewBannerOnlyWhileAttached() {
        // Adds refreshTime 2 to the slot section. After 2 s on the main looper a second load and
        // show follow and the banner is replaced.
        server.body = server.body.replace("{\"banners\"", "{\"refreshTime\": 2, \"banners\"");
        view.init(7);
        view.load();
        awaitEvents(2);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitEvents(4);
        assertEquals("[load, show, load, show]", events.toString());
        assertEquals(1, view.getChildCount());

        ((ViewGroup) view.getParent()).removeView(view);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, slotRequests().size());
    }

    @Test
    public void setDebugModeSwitchesDebugLog() {
        MyTargetView.setDebugMode(true);
        assertTrue(DebugLog.enabled);
        MyTargetView.setDebugMode(false);
        assertFalse(DebugLog.enabled);
    }
}
