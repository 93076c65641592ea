package com.inmobi.commons.core.configs;

import com.inmobi.commons.core.network.NetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits the server's reply into one result per requested config. The reply is
 * {@code {"configs":[{"name":..,"status":200,"content":{..}}, ..]}}; status 200 brings new content
 * and 304 means the config is unchanged. A config that the reply leaves out, or answers with
 * another status, is still pending, as is every config of a failed request.
 */
public final class ConfigNetworkResponse {
    final Map<String, ConfigResponse> responses = new HashMap<>();
    private final NetworkResponse response;
    final long latencyMs;
    private boolean parseError;

    ConfigNetworkResponse(Map<String, ConfigEntry> configs, NetworkResponse response, long latencyMs) {
        this.response = response;
        this.latencyMs = latencyMs;
        for (Map.Entry<String, ConfigEntry> entry : configs.entrySet()) {
            // Every config starts pending (status 0), so a config the reply leaves out, or a
            // failed request, stays pending.
            responses.put(entry.getKey(), new ConfigResponse(entry.getValue(), 0, null));
        }
        // A failed request leaves all configs pending, and its body is never parsed.
        if (response.isError()) {
            return;
        }
        try {
            JSONArray array = new JSONObject(response.getBody()).getJSONArray("configs");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String name = item.getString("name");
                ConfigEntry entry = configs.get(name);
                // Names the request did not ask for are skipped.
                if (entry != null) {
                    // getInt throws when status is missing, and that marks a parse error. Items
                    // read before the bad one keep their results.
                    responses.put(name, new ConfigResponse(entry, item.getInt("status"), item.optJSONObject("content")));
                }
            }
        } catch (JSONException e) {
            // Configs not yet read stay pending.
            parseError = true;
        }
    }

    /** True when the request failed or its reply could not be read. */
    boolean hasErrors() {
        return response.isError() || parseError;
    }

    public static final class ConfigResponse {
        public final ConfigEntry config;
        /** The config's status in the reply, 0 when it has none. */
        public final int status;
        /** The new content (status 200), else null. */
        public final JSONObject content;

        ConfigResponse(ConfigEntry config, int status, JSONObject content) {
            this.config = config;
            this.status = status;
            this.content = content;
        }

        public boolean isPending() {
            // Status 0 and every status other than 200 or 304 count as pending.
            return status != 200 && status != 304;
        }
    }
}
