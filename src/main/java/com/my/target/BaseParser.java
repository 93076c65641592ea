package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a server response into a result of type T.
 */
public abstract class BaseParser<T> {

    /**
     * @param banner the section or request banner the response belongs to
     * @param data   a result to add to, or null to make a new one
     */
    @Nullable
    public abstract T parse(@NonNull String response, @NonNull AdBanner banner, @Nullable T data,
                            @NonNull AdConfig adConfig, @NonNull Context context);

    /**
     * A VAST response is XML whose root element is VAST.
     */
    public boolean isVast(@NonNull String response) {
        // Leading whitespace and an XML declaration are allowed. "<?xml version=\"1.0\"?>\n<VAST>"
        // is VAST.
        String text = response.trim();
        if (text.startsWith("<?xml")) {
            int end = text.indexOf("?>");
            // A declaration without "?>" leaves no text, so such a response is never VAST.
            text = end < 0 ? "" : text.substring(end + 2).trim();
        }
        return text.startsWith("<VAST");
    }

    @Nullable
    public JSONObject loadJson(@NonNull String response, @NonNull Context context) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            // Invalid JSON only goes to the debug log, and the caller gets null.
            DebugLog.debug("Unable to parse response: " + e.getMessage());
            return null;
        }
    }
}
