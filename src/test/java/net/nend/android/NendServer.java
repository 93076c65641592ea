package net.nend.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.safedk.android.SafeDKSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The local ad server of the nend tests: answers each path (without its query) as put, else 404,
 * and counts the requests per path.
 */
public final class NendServer extends Dispatcher {
    public final MockWebServer server = new MockWebServer();
    /**
     * Concurrent maps, because dispatch runs on MockWebServer's threads while the test writes and
     * reads on its own.
     */
    public final Map<String, MockResponse> responses = new ConcurrentHashMap<>();
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public NendServer() {
        server.setDispatcher(this);
        // Settings.serverUrl is static, so the SDK's requests go to the latest NendServer made.
        Settings.serverUrl = server.url("/").toString();
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    public void put(String path, String body) {
        responses.put(path, new MockResponse().setBody(body));
    }

    public void putImage(String path, int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality, so the image decodes back to exactly width by
        // height.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        responses.put(path, new MockResponse().setBody(new Buffer().write(out.toByteArray())));
    }

    public int count(String path) {
        Integer count = counts.get(path);
        return count == null ? 0 : count;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // The query is dropped, so "/ad?spot=101&apikey=key&ua=..." is counted and answered as
        // "/ad".
        String path = request.getRequestUrl().encodedPath();
        // Counted before the lookup, so requests answered 404 count too.
        counts.merge(path, 1, Integer::sum);
        MockResponse response = responses.get(path);
        return response != null ? response : new MockResponse().setResponseCode(404);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tried before the deadline on each pass, so one met on the last pass
            // still succeeds.
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Real time for the server and loader threads to post their results.
            Thread.sleep(10);
        }
    }

    /**
     * A fresh copy of the class (its nested classes too), initialised as in an app that switched
     * the nend SDK off before the class first loaded.
     */
    public static Class<?> loadWithSdkOff(final Class<?> type) throws Exception {
        final ClassLoader parent = type.getClassLoader();
        ClassLoader loader = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only the type and its nested classes are defined again; everything else,
                // SafeDKSettings included, comes from the parent and stays shared with the test.
                if (!name.equals(type.getName()) && !name.startsWith(type.getName() + "$")) {
                    return super.loadClass(name, resolve);
                }
                // The lock and findLoadedClass define each class once; a second defineClass for
                // the same name throws LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = new Buffer().readFrom(in).readByteArray();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        SafeDKSettings.set(SafeDKSettings.SDK, "net.nend.android", false);
        try {
            // initialize=true runs the static initialisers now, while the SDK is off; finally
            // switches it back even if they throw.
            return Class.forName(type.getName(), true, loader);
        } finally {
            SafeDKSettings.set(SafeDKSettings.SDK, "net.nend.android", true);
        }
    }
}
