package com.my.target;

import android.support.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "settings" of an in-stream format object: {"settings": {"sections": ["midroll", ...]}}
 * adds the named sections the data doesn't have yet, so their banners are read too.
 */
public final class SettingsParser {
    private static final SettingsParser INSTANCE = new SettingsParser();

    private SettingsParser() {
    }

    @NonNull
    public static SettingsParser getInstance() {
        return INSTANCE;
    }

    public void parse(@NonNull JSONObject formatJson, @NonNull AdSectionsData sectionsData) {
        JSONObject settings = formatJson.optJSONObject("settings");
        JSONArray sections = settings == null ? null : settings.optJSONArray("sections");
        // A missing settings object or sections array adds nothing.
        for (int i = 0; sections != null && i < sections.length(); i++) {
            String name = sections.optString(i);
            // Empty names are skipped, and a name already present, or repeated in the list, is
            // added only once.
            if (!name.isEmpty() && sectionsData.getSection(name) == null) {
                sectionsData.addSection(name);
            }
        }
    }
}
