package com.inmobi.commons.core.network;

import com.inmobi.commons.core.configs.ServerConfig;
import com.inmobi.commons.core.utilities.uid.UidMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A request of the library: method, URL, parameters (query for GET, form body for POST) and
 * timeouts. {@link NetworkRequest} sends it.
 */
public class HttpRequest {
    final String method;
    final String url;
    private final boolean sendsUids;
    private final UidMap uids;
    /** The request parameters. */
    protected final Map<String, String> parameters = new HashMap<>();
    /** Connect timeout in ms. */
    public int connectTimeoutMs = 60000;
    /** Read timeout in ms. */
    public int readTimeoutMs = 60000;
    /** The most bytes of response body that are read; a longer reply is an error. 0 means no limit. */
    public long maxResponseBytes;

    /**
     * @param sendsUids whether the identifiers of {@code uids} go with the parameters
     */
    public HttpRequest(String method, String url, boolean sendsUids, UidMap uids) {
        this.method = method;
        this.url = url;
        this.sendsUids = sendsUids;
        this.uids = uids;
    }

    /** Brings the parameters up to date just before the request is sent. */
    protected void prepare() {
    }

    final Map<String, String> params() {
        // prepare runs first so that subclasses fill parameters before they are copied.
        prepare();
        // A copy, so uids never enter parameters. A uid whose key matches a parameter replaces
        // that parameter.
        Map<String, String> params = new HashMap<>(parameters);
        if (sendsUids && uids != null) {
            params.putAll(uids.ids);
        }
        return params;
    }

    /** The URL, resolved against {@link ServerConfig#baseUrl} when it is only a path. */
    final URL resolvedUrl() throws MalformedURLException {
        return new URL(new URL(ServerConfig.baseUrl), url);
    }
}
