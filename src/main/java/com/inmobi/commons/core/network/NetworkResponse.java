package com.inmobi.commons.core.network;

import java.net.HttpURLConnection;

/**
 * The result of one request: the HTTP status and body, or the error that stopped it.
 */
public final class NetworkResponse {
    public final int statusCode;
    public final byte[] body;
    /** Why the request failed, or null. */
    public final String error;

    NetworkResponse(int statusCode, byte[] body, String error) {
        this.statusCode = statusCode;
        // Never null: a missing body becomes an empty array, so getBody returns "".
        this.body = body == null ? new byte[0] : body;
        this.error = error;
    }

    /** True when the request failed or the server answered with an HTTP error status. */
    public boolean isError() {
        // Status 0 and anything below 200 or at 400 and above count as errors; a 3xx such as 304
        // does not.
        return error != null || statusCode < HttpURLConnection.HTTP_OK || statusCode >= HttpURLConnection.HTTP_BAD_REQUEST;
    }

    public String getBody() {
        return NetworkUtils.bytesToString(body);
    }
}
