package net.nend.android.internal.connection.ad;

import android.content.Context;

import net.nend.android.internal.AdResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's banner response:
 * {"type": "BANNER"|"HTML"|"VIDEO", "width", "height", "refreshInterval", "imageUrl", "videoUrl",
 * "htmlUrl", "clickUrl", "title", "description", "video"}. An unknown type parses as NONE.
 */
public final class AdResponseParser {

    public AdResponseParser(Context context) {
    }

    public AdResponse parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        AdResponse.ResponseType type;
        // The type key is required, so a missing one throws JSONException. The name is
        // case-sensitive: "banner" parses as NONE.
        try {
            type = AdResponse.ResponseType.valueOf(json.getString("type"));
        } catch (IllegalArgumentException e) {
            type = AdResponse.ResponseType.NONE;
        }
        // Width and height are required and throw JSONException when absent. Every other key
        // defaults to 0, false or null.
        return new AdResponse.Builder()
                .setResponseType(type)
                .setSize(json.getInt("width"), json.getInt("height"))
                .setRefreshInterval(json.optInt("refreshInterval"))
                .setImagePath(optString(json, "imageUrl"))
                .setVideoPath(optString(json, "videoUrl"))
                .setHtmlContent(optString(json, "htmlUrl"))
                .setLinkUrl(optString(json, "clickUrl"))
                .setTitle(optString(json, "title"))
                .setDescription(optString(json, "description"))
                .setVideo(json.optBoolean("video"))
                .build();
    }

    /**
     * A missing key and a JSON null both give null rather than a string.
     */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
