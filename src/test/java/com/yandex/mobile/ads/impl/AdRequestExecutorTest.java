package com.yandex.mobile.ads.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdRequestExecutorTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void executeHandsDataToTheHandlerThatRunsTheRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"type\":\"banner\",\"html\":\"<p>ad</p>\"}"));
        // A body that is not JSON must end in onAdFailedToLoad, not in onAdLoaded.
        server.enqueue(new MockResponse().setBody("not json"));
        AdConfig.serverUrl = server.url("/").toString();
        final List<String> results = new ArrayList<String>();
        AdLoader loader = new AdLoader() {
            @Override
            protected void onAdLoaded(AdStorage storage) {
                results.add(storage.getResponse().optString("html"));
            }

            @Override
            protected void onAdFailedToLoad(String error) {
                results.add("failed");
            }
        };
        AdStorage storage = new AdStorage();
        // The block id "B 1" is form-encoded as "B+1" in the request path.
        AdRequestExecutor executor = new AdRequestExecutor(new HttpRequestHandler(), loader, storage, new AdConfig("native", "B 1"));

        executor.execute("age=30");
        // Null parameters add nothing after block_id.
        executor.execute(null);
        // The test idles once without waiting, so both requests must have completed and posted
        // their results by this point.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/ad?type=native&block_id=B+1&age=30", server.takeRequest().getPath());
        assertEquals("/ad?type=native&block_id=B+1", server.takeRequest().getPath());
        assertEquals("[<p>ad</p>, failed]", results.toString());
        // The storage still holds the successful response after the later failure. With no images
        // in that response, "icon" is absent.
        assertEquals("<p>ad</p>", storage.getResponse().getString("html"));
        assertNull(storage.getImages().get("icon"));
    }
}
