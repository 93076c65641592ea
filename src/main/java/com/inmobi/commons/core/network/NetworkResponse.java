package com.inmobi.commons.core.network;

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
        this.body = body == null ? new byte[0] : body;
        this.error = error;
    }

    /** True when the request failed or the server answered with an HTTP error status. */
    public boolean isError() {
        return error != null || statusCode < 200 || statusCode >= 400;
    }

    public String getBody() {
        return NetworkUtils.bytesToString(body);
    }
}
