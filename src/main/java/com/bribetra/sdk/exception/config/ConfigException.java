package com.bribetra.sdk.exception.config;

/**
 * Raised when a network's JSON configuration can't be used.
 */
public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying parse error as the cause.
     */
    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
