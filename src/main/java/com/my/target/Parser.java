package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the banners of a JSON response. The response holds one object per format, named as
 * AdConfig.getFormat, with an array "banners" of banner objects (see BannerParser):
 * {"fullscreen": {"banners": [{"title": "...", "image": {"url": "..."}, ...}]}}
 */
public final class Parser extends BaseParser<AdResult> {

    private Parser() {
    }

    @NonNull
    public static BaseParser<AdResult> create() {
        return new Parser();
    }

    @Override
    @Nullable
    public AdResult parse(@NonNull String response, @NonNull AdBanner banner, @Nullable AdResult data,
                          @NonNull AdConfig adConfig, @NonNull Context context) {
        JSONObject json = loadJson(response, context);
        JSONObject formatJson = json == null ? null : json.optJSONObject(adConfig.getFormat());
        if (formatJson == null) {
            // With no JSON or no object for this format, the data passed in comes back unchanged,
            // possibly null.
            return data;
        }
        // Banners are added to the data passed in, so several responses can fill one result.
        AdResult result = data != null ? data : new AdResult();
        parseBanners(formatJson, result, banner, adConfig, context);
        return result;
    }

    /**
     * Adds each banner object of formatJson's "banners" that BannerParser accepts to result.
     */
    static void parseBanners(@NonNull JSONObject formatJson, @NonNull AdEngine result, @NonNull AdBanner banner,
                             @NonNull AdConfig adConfig, @NonNull Context context) {
        JSONArray banners = formatJson.optJSONArray("banners");
        if (banners == null) {
            return;
        }
        // One BannerParser serves every entry of the array.
        BannerParser bannerParser = BannerParser.newParser(banner, adConfig, context);
        for (int i = 0; i < banners.length(); i++) {
            JSONObject bannerJson = banners.optJSONObject(i);
            // A fresh Banner per entry; entries that are not objects or that the parser rejects
            // are dropped.
            Banner parsed = new Banner();
            if (bannerJson != null && bannerParser.parseBanner(bannerJson, parsed)) {
                result.addBanner(parsed);
            }
        }
    }
}
