package com.inmobi.commons.core.configs;

/**
 * The library's server address. A request whose URL has no scheme (a path such as "config") is
 * sent to this address; an app or a test points it at its own server.
 */
public final class ServerConfig {
    /**
     * Read at every send, so a change applies from the next request on. Keep the trailing '/', or
     * a path replaces the last segment of the base.
     */
    public static String baseUrl = "http://127.0.0.1/";

    private ServerConfig() {
    }
}
