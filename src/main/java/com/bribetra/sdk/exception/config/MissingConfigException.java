package com.bribetra.sdk.exception.config;

/**
 * Raised when an adapter is configured with no JSON at all.
 */
public class MissingConfigException extends ConfigException {

    /**
     * The network name goes into the message; null becomes the text "null".
     */
    public MissingConfigException(String networkName) {
        super("Missing configuration for " + networkName);
    }
}
