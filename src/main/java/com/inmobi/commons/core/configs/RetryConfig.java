package com.inmobi.commons.core.configs;

import com.inmobi.commons.core.network.HttpRequest;
import com.inmobi.commons.core.utilities.uid.UidMap;

import org.json.JSONArray;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A config request: the server to ask, the configs still to fetch (sent as the JSON array of
 * their names in the "configs" parameter) and how often to try.
 */
public class RetryConfig extends HttpRequest {
    /**
     * LinkedHashMap keeps the iteration order of the given map, so the names are sent in that
     * order.
     */
    final Map<String, ConfigEntry> configs = new LinkedHashMap<>();
    final int maxRetries;
    /** The wait between two tries, in seconds. */
    final int delaySeconds;

    public RetryConfig(String url, Map<String, ConfigEntry> configs, int maxRetries, int delaySeconds, UidMap uids) {
        // true sends the identifiers of uids along with the parameters.
        super("POST", url, true, uids);
        this.configs.putAll(configs);
        this.maxRetries = maxRetries;
        this.delaySeconds = delaySeconds;
    }

    @Override
    protected void prepare() {
        // Built at each send from the current map; for example, configs a and b give ["a","b"].
        parameters.put("configs", new JSONArray(configs.keySet()).toString());
    }
}
