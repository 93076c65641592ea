package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * Reads an "additionalData" entry of a section: {"id", "promoBannerId", "position", "section",
 * "allowClose", "allowCloseDelay", "allowPause", "directLink", "openInBrowser", "point",
 * "pointP", "standalone", "detached", "data" (a response) or "url" (where to request one)}.
 */
public final class BannerDataParser {

    private BannerDataParser() {
    }

    @NonNull
    public static BannerDataParser newParser(@NonNull AdBanner sectionBanner, @NonNull AdConfig adConfig, @NonNull Context context) {
        return new BannerDataParser();
    }

    /**
     * Null for an entry without an id.
     */
    @Nullable
    public AdBanner parseAdditionalBanner(@NonNull JSONObject json) {
        // An id that is present but not numeric still passes this check and becomes -1.
        if (!json.has("id")) {
            DebugLog.debug("Additional data without id");
            return null;
        }
        AdBanner banner = new AdBanner();
        // -1 marks a missing or non-numeric id, promoBannerId or position.
        banner.setId(json.optInt("id", -1));
        banner.setPromoBannerId(json.optInt("promoBannerId", -1));
        banner.setPosition(json.optInt("position", -1));
        banner.setSection(BannerParser.optString(json, "section"));
        // The allow, link and browser flags are set only when their key is present, so the
        // banner's own defaults stand otherwise. standalone and detached are always set, and are
        // false when absent.
        if (json.has("allowClose")) {
            banner.setAllowClose(json.optBoolean("allowClose"));
        }
        banner.setAllowCloseDelay((float) json.optDouble("allowCloseDelay", 0));
        if (json.has("allowPause")) {
            banner.setAllowPause(json.optBoolean("allowPause"));
        }
        if (json.has("directLink")) {
            banner.setDirectLink(json.optBoolean("directLink"));
        }
        if (json.has("openInBrowser")) {
            banner.setOpenInBrowser(json.optBoolean("openInBrowser"));
        }
        // Both point values are -1 when absent.
        banner.setPoint((float) json.optDouble("point", -1));
        banner.setPointP((float) json.optDouble("pointP", -1));
        banner.setStandalone(json.optBoolean("standalone"));
        banner.setDetached(json.optBoolean("detached"));
        banner.setData(BannerParser.optString(json, "data"));
        banner.setUrl(BannerParser.optString(json, "url"));
        return banner;
    }
}
