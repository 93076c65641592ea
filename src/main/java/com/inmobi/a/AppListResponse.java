package com.inmobi.a;

import com.inmobi.commons.core.network.NetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply to {@link AppListRequest}: {@code {"id":"..","apps":["package", ..]}}. The id goes back with the
 * report.
 */
class AppListResponse {
    final List<AppEntry> entries = new ArrayList<>();
    String id;
    private boolean error;

    AppListResponse(NetworkResponse response) {
        error = response.isError();
        if (error) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response.getBody());
            id = json.optString("id", null);
            JSONArray apps = json.getJSONArray("apps");
            for (int i = 0; i < apps.length(); i++) {
                entries.add(new AppEntry(apps.getString(i)));
            }
        } catch (JSONException e) {
            error = true;
        }
    }

    boolean isError() {
        return error;
    }
}
