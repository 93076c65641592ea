package com.inmobi.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The report of the apps that are not installed: {@code {"id":"..","apps":["package", ..]}}.
 */
class k {
    private final List entries;
    private final c response;

    k(List entries, c response) {
        this.entries = entries;
        this.response = response;
    }

    Object a() {
        JSONArray apps = new JSONArray();
        for (Object entry : entries) {
            apps.put(((d) entry).a);
        }
        try {
            return new JSONObject().put("id", response.id == null ? JSONObject.NULL : response.id).put("apps", apps);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
