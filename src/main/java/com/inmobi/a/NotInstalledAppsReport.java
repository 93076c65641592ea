package com.inmobi.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The report of the apps that are not installed: {@code {"id":"..","apps":["package", ..]}}.
 */
class NotInstalledAppsReport {
    private final List entries;
    private final AppListResponse response;

    NotInstalledAppsReport(List entries, AppListResponse response) {
        this.entries = entries;
        this.response = response;
    }

    Object toJson() {
        JSONArray apps = new JSONArray();
        for (Object entry : entries) {
            apps.put(((AppEntry) entry).packageName);
        }
        try {
            return new JSONObject().put("id", response.id == null ? JSONObject.NULL : response.id).put("apps", apps);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
