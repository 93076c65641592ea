package com.inmobi.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.inmobi.commons.app.ContextProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InstallCheckTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The body is a URL-encoded form, and the payload is everything after "payload=" to the end.
     */
    private static String payloadOf(RecordedRequest request) throws Exception {
        String body = URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
        return body.substring(body.indexOf("payload=") + "payload=".length());
    }

    @Test
    public void appsNotInstalledArePostedAndTheCheckWaitsForItsInterval() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The updater reads its context from ContextProvider, so it must be set before update().
        ContextProvider.setContext(context);
        // The test's own package is installed and the other is not. The second enqueued response
        // answers the report.
        server.enqueue(new MockResponse().setBody("{\"id\":\"r1\",\"apps\":[\"" + context.getPackageName() + "\",\"com.example.absent\"]}"));
        server.enqueue(new MockResponse());
        InstallCheckSettings.Config config = new InstallCheckSettings.Config();
        config.listUrl = server.url("/apps").toString();
        config.reportUrl = server.url("/report").toString();
        config.timeoutSeconds = 5;
        InstallCheckUpdater updater = new InstallCheckUpdater();

        updater.update(config);

        RecordedRequest list = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", list.getMethod());
        RecordedRequest report = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/report", report.getPath());
        assertEquals("POST", report.getMethod());
        JSONObject payload = new JSONObject(payloadOf(report));
        assertEquals("r1", payload.getString("id"));
        // Only the absent app is posted, and the installed package is dropped.
        assertEquals("[\"com.example.absent\"]", payload.getJSONArray("apps").toString());
        // The update runs in the background. The loop polls up to 100 × 50 ms, about 5 s, for it
        // to finish.
        for (int i = 0; i < 100 && updater.running; i++) {
            Thread.sleep(50);
        }
        assertFalse(updater.running);
        // A successful run stores its time under this key, which starts the interval.
        assertTrue(updater.preferences.store.getLong("carb_last_update_ts", 0) > 0);

        // Within the interval a new update starts nothing and sends no request.
        updater.update(config);
        assertFalse(updater.running);
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
