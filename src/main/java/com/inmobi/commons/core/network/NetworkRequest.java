package com.inmobi.commons.core.network;

import com.safedk.android.internal.partials.inMobiNetworkBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one {@link HttpRequest} synchronously, on the calling thread.
 */
public final class NetworkRequest {
    private final HttpRequest request;

    public NetworkRequest(HttpRequest request) {
        this.request = request;
    }

    public NetworkResponse execute() {
        HttpURLConnection connection = null;
        try {
            Map<String, String> params = request.params();
            String encoded = NetworkUtils.encodeParams(params);
            boolean isPost = "POST".equals(request.method);
            URL url = request.resolvedUrl();
            if (!isPost && !encoded.isEmpty()) {
                // Uses & when the URL already has a query. For example, .../banner with
                // placementId=5 becomes .../banner?placementId=5.
                url = new URL(url + (url.getQuery() == null ? "?" : "&") + encoded);
            }
            connection = (HttpURLConnection) inMobiNetworkBridge.urlOpenConnection(url);
            connection.setConnectTimeout(request.connectTimeoutMs);
            connection.setReadTimeout(request.readTimeoutMs);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.method);
            if (isPost) {
                byte[] body = encoded.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // A fixed length sets Content-Length and streams the body without buffering it.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = inMobiNetworkBridge.urlConnectionGetOutputStream(connection);
                out.write(body);
                out.close();
            }
            int status = inMobiNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            // Statuses of 400 and above are read from the error stream, which may be null.
            InputStream in = status < HttpURLConnection.HTTP_BAD_REQUEST ? inMobiNetworkBridge.urlConnectionGetInputStream(connection)
                    : connection.getErrorStream();
            byte[] body = in == null ? null : read(in, request.maxResponseBytes);
            // A null body with a non-null stream means read went past the limit.
            if (body == null && in != null) {
                return new NetworkResponse(status, null, "Response is larger than " + request.maxResponseBytes + " bytes");
            }
            return new NetworkResponse(status, body, null);
        } catch (IOException | RuntimeException e) {
            // Every IO or runtime failure becomes status 0 with the exception text, so callers
            // never get an exception.
            return new NetworkResponse(0, null, String.valueOf(e));
        } finally {
            if (connection != null) {
                inMobiNetworkBridge.httpUrlConnectionDisconnect(connection);
            }
        }
    }

    /** Reads the stream to its end; null when it holds more than limit bytes (limit 0: no limit). */
    private static byte[] read(InputStream in, long limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                // Checked after each chunk, so up to 4096 bytes past the limit are read. With
                // limit 5000, it stops after the second chunk (8192 bytes).
                if (limit > 0 && out.size() > limit) {
                    return null;
                }
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
