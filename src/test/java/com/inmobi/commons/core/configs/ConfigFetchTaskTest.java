package com.inmobi.commons.core.configs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.core.utilities.uid.UidMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTaskTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> reported = new ArrayList<>();
    private int finished;
    private final ConfigFetchTask.Listener listener = new ConfigFetchTask.Listener() {
        @Override
        public void onFetchFinished() {
            finished++;
        }

        @Override
        public void onConfigResponse(ConfigNetworkResponse.ConfigResponse response) {
            reported.add(response.config.name + ":" + response.status);
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A LinkedHashMap keeps names in the given order, which is the order the request lists them.
     * baseUrl is static and is pointed at this test's server on every call. The "lat" pair is sent
     * with each request.
     */
    private RetryConfig config(String path, int maxRetries, String... names) {
        Map<String, ConfigEntry> configs = new LinkedHashMap<>();
        for (String name : names) {
            configs.put(name, new ConfigEntry(name));
        }
        ServerConfig.baseUrl = server.url("/").toString();
        return new RetryConfig(path, configs, maxRetries, 0, new UidMap(Collections.singletonMap("lat", "true")));
    }

    /**
     * Wraps the given entries as {"configs":[...]}, the shape the task parses.
     */
    private static MockResponse reply(String configs) {
        return new MockResponse().setBody("{\"configs\":[" + configs + "]}");
    }

    @Test
    public void settledConfigsAreReportedAndOnlyPendingOnesAreFetchedAgain() throws Exception {
        // Round 1 settles root (200) and leaves ads pending (503). Round 2 is still 503, round 3
        // settles it (304). maxRetries 2 allows exactly these 1 + 2 requests.
        server.enqueue(reply("{\"name\":\"root\",\"status\":200,\"content\":{\"v\":1}},{\"name\":\"ads\",\"status\":503}"));
        server.enqueue(reply("{\"name\":\"ads\",\"status\":503}"));
        server.enqueue(reply("{\"name\":\"ads\",\"status\":304}"));

        new ConfigFetchTask(listener, config("config", 2, "root", "ads"), null).run();

        assertEquals(3, server.getRequestCount());
        String first = URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8");
        assertTrue(first, first.contains("configs=[\"root\",\"ads\"]") && first.contains("lat=true"));
        server.takeRequest();
        // The third request names only the still-pending config. The "lat" pair is stripped
        // wherever it sits in the body.
        assertEquals("configs=[\"ads\"]", URLDecoder.decode(server.takeRequest().getBody().readUtf8(), "UTF-8").replace("&lat=true", "").replace("lat=true&", ""));
        // Pending 503s are never reported; each config is reported once, with its final status, in
        // the order it settled.
        assertEquals(java.util.Arrays.asList("root:200", "ads:304"), reported);
        assertEquals(1, finished);
    }

    @Test
    public void lastPendingResponsesAreReportedWhenRetriesRunOut() {
        // maxRetries 1 allows 2 requests. When retries run out, the last pending status (500) is
        // reported and the finish callback still fires once.
        server.enqueue(reply("{\"name\":\"ads\",\"status\":503}"));
        server.enqueue(reply("{\"name\":\"ads\",\"status\":500}"));

        new ConfigFetchTask(listener, config("config", 1, "ads"), null).run();

        assertEquals(2, server.getRequestCount());
        assertEquals(Collections.singletonList("ads:500"), reported);
        assertEquals(1, finished);
    }

    @Test
    public void failedRequestSwitchesToTheFallbackForGood() throws Exception {
        // An HTTP failure on the primary sends the next request to the fallback. The primary is
        // not tried again, even with 3 retries allowed.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(reply("{\"name\":\"ads\",\"status\":200,\"content\":{}}"));
        RetryConfig primary = config("primary", 3, "ads");
        RetryConfig fallback = config("fallback", 3, "ads");

        new ConfigFetchTask(listener, primary, fallback).run();

        assertEquals("/primary", server.takeRequest().getPath());
        assertEquals("/fallback", server.takeRequest().getPath());
        assertEquals(2, server.getRequestCount());
        assertEquals(Collections.singletonList("ads:200"), reported);
        assertEquals(1, finished);
    }
}
