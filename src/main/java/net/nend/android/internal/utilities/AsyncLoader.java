package net.nend.android.internal.utilities;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a handler's URL with an HTTP GET off the main thread and lets the handler turn the body
 * into a result. A failed fetch hands the handler null. Callbacks run on the main thread, and a
 * cancelled load calls back nothing.
 */
public final class AsyncLoader {

    /**
     * Applies to connecting and to reading separately, so a stalled phase fails after 10 s.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private static final AsyncLoader INSTANCE = new AsyncLoader();

    /**
     * A cached pool: each concurrent load gets a thread, and idle threads are reused.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private AsyncLoader() {
    }

    public static AsyncLoader getInstance() {
        return INSTANCE;
    }

    /**
     * With no callback, the result is reachable only through the returned Future.
     */
    public <T> Future<T> load(LoadTask<T> task) {
        return load(task, null);
    }

    public <T> Future<T> load(LoadTask<T> task, final LoadCallback<T> callback) {
        FutureTask<T> future = new FutureTask<T>(task) {
            @Override
            protected void done() {
                // done runs once the task ends, on the worker thread, or on the cancelling thread
                // after a cancel.
                if (callback == null || isCancelled()) {
                    return;
                }
                T result = null;
                Exception error = null;
                try {
                    // get does not block because the task has finished. An exception thrown by the
                    // handler arrives as ExecutionException.
                    result = get();
                } catch (InterruptedException | ExecutionException e) {
                    error = e;
                }
                final T loaded = result;
                final Exception failure = error;
                // The callback is posted to the main looper. Cancellation is checked again there,
                // because cancel can come after the post.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCancelled()) {
                            callback.onLoaded(loaded, failure);
                        }
                    }
                });
            }
        };
        executor.execute(future);
        return future;
    }

    /**
     * @return the response body, or null if the request failed or did not answer 200
     */
    static byte[] fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200, including 204, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads the body in 8 KiB chunks until the end of the stream.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            }
        } catch (IOException | RuntimeException e) {
            // A malformed or non-HTTP URL, a failed connection or a timeout is logged and gives
            // null, like a non-200 status.
            ErrorLogger.log(LogMessage.HTTP_REQUEST_FAILED, e);
            return null;
        } finally {
            // Disconnects on every path, after the stream is closed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Names the URL to fetch and turns the fetched body (null on failure) into the result.
     */
    public interface ResponseHandler<T> {
        String getRequestUrl();

        T makeResponse(byte[] data);
    }

    /**
     * Fetches a URL that answers a JSON object; null for a failed fetch or a body that does not parse.
     */
    public static class JsonResponseHandler implements ResponseHandler<JSONObject> {

        private final String url;

        public JsonResponseHandler(String url) {
            this.url = url;
        }

        @Override
        public String getRequestUrl() {
            return url;
        }

        @Override
        public JSONObject makeResponse(byte[] data) {
            // Null data means the fetch failed, so null passes through.
            if (data == null) {
                return null;
            }
            try {
                // The body is decoded as UTF-8, whatever charset the server declares.
                return new JSONObject(new String(data, "UTF-8"));
            } catch (JSONException | UnsupportedEncodingException e) {
                ErrorLogger.log(LogMessage.PARSE_ERROR, e);
                return null;
            }
        }
    }

    public interface LoadCallback<T> {
        void onLoaded(T result, Exception error);
    }

    public static class LoadTask<T> implements Callable<T> {

        private final ResponseHandler<T> handler;

        public LoadTask(ResponseHandler<T> handler) {
            this.handler = handler;
        }

        @Override
        public T call() {
            // Runs on a pool thread; the handler gets null when the fetch failed.
            return handler.makeResponse(fetch(handler.getRequestUrl()));
        }
    }
}
