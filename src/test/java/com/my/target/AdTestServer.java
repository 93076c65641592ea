package com.my.target;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad server of the com.my.target tests: a MockWebServer on 127.0.0.1 that Settings points
 * at. It answers the slot path with the given body, "/img.png" with a red PNG and anything else
 * (tracking) with an empty 200.
 */
final class AdTestServer {
    final MockWebServer server = new MockWebServer();
    final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the dispatcher runs on MockWebServer's thread while tests change these
     * fields.
     */
    volatile String body = "{}";
    volatile long delayMs;

    AdTestServer() throws IOException {
        final byte[] png = png();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Every request is recorded in arrival order, including image and tracking hits.
                paths.add(path);
                if (path.equals("/img.png")) {
                    return new MockResponse().setBody(new Buffer().write(png));
                }
                // A slot path starts with a numeric segment, e.g. "/7/?format=...". Only slot
                // replies get the body and the delay.
                if (path.matches("/\\d+/.*")) {
                    return new MockResponse().setBody(body).setBodyDelay(delayMs, TimeUnit.MILLISECONDS);
                }
                return new MockResponse();
            }
        });
        // Port 0 takes a free port. Settings.serverUrl is static, so each new server redirects the
        // library to itself.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        Settings.serverUrl = server.url("/").toString();
    }

    String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Idles the main looper until the condition holds (10 s at most).
     */
    static void await(Condition condition) {
        // 1000 rounds of 10 ms. The main looper is idled before each check so callbacks posted
        // from background threads get to run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than a silent early return.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    void awaitPath(final String prefix) {
        await(new Condition() {
            @Override
            public boolean holds() {
                for (String path : paths) {
                    if (path.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    void shutdown() throws IOException {
        server.shutdown();
    }

    interface Condition {
        boolean holds();
    }

    private static byte[] png() {
        // A real 32×5 PNG, so image decoding succeeds.
        Bitmap bitmap = Bitmap.createBitmap(32, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
