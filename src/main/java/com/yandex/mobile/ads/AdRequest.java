package com.yandex.mobile.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The parameters an app sends with one ad request; they go to the ad server as query parameters.
 */
public final class AdRequest {
    private final Map<String, String> parameters;

    public AdRequest() {
        this(new HashMap<String, String>());
    }

    public AdRequest(@NonNull Map<String, String> parameters) {
        // Copied, so later changes to the caller's map do not reach this request.
        this.parameters = new HashMap<String, String>(parameters);
    }

    /** The parameters as a URL query ("key=value&..."), or null when there are none. */
    @Nullable
    public String getQuery() {
        StringBuilder query = new StringBuilder();
        try {
            // HashMap order is unspecified, so the order of the parameters can change between
            // runs.
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                // Keys and values must be non-null. {"age": "30 y"} gives "age=30+y".
                query.append(query.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
        return query.length() == 0 ? null : query.toString();
    }
}
