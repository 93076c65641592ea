package com.inmobi.ads;

/**
 * Why an ad request failed.
 */
public final class InMobiAdRequestStatus {

    /**
     * InMobiBanner maps no reply, HTTP errors and empty markup to the first three values.
     */
    public enum StatusCode {
        NETWORK_UNREACHABLE,
        NO_FILL,
        SERVER_ERROR,
        INTERNAL_ERROR
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return this.statusCode;
    }

    public String getMessage() {
        return this.message;
    }
}
