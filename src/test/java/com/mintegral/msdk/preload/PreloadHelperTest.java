package com.mintegral.msdk.preload;

import com.mintegral.msdk.MintegralSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PreloadHelperTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        // adServerUrl is static, so every test points it at its own server's port.
        MintegralSettings.adServerUrl = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Preloading fills PreloadedAds off the test thread. This polls up to 100 × 50 ms = 5 s and
     * returns whatever is there, possibly an empty list.
     */
    private static List<JSONObject> awaitAds(String adType, String unitId) throws InterruptedException {
        for (int i = 0; i < 100 && PreloadedAds.get(adType, unitId).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return PreloadedAds.get(adType, unitId);
    }

    @Test
    public void nativeAndAppWallAdsAreFetchedForTheUnitAndKept() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ads\":[{\"id\":\"n1\"},{\"id\":\"n2\"}]}"));
        server.enqueue(new MockResponse().setBody("{\"ads\":[{\"id\":\"w1\"}]}"));
        Map<String, Object> nativeUnit = Collections.<String, Object>singletonMap(MintegralSettings.UNIT_ID, "native 7");

        PreloadHelper.preloadNative(nativeUnit, 1, null);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The space in the unit id is form-encoded as "+", and the network argument is passed as a
        // query parameter.
        assertEquals("/preload?ad_type=native&unit_id=native+7&network=1", request.getPath());
        List<JSONObject> ads = awaitAds("native", "native 7");
        assertEquals(2, ads.size());
        // Ads are kept in response order.
        assertEquals("n2", ads.get(1).getString("id"));

        PreloadHelper.preloadAppWall(Collections.<String, Object>singletonMap(MintegralSettings.UNIT_ID, "wall"));
        // An app-wall request carries no network parameter.
        assertEquals("/preload?ad_type=appwall&unit_id=wall", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("w1", awaitAds("appwall", "wall").get(0).getString("id"));
    }
}
