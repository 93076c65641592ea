package net.nend.android.internal.nativead;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.nend.android.Settings;

/**
 * The native ad request of one spot. The campaigns already received are sent with each request,
 * so the server can tell which the user has seen.
 */
public final class AdRequestParams {

    private final int spotId;
    private final String apiKey;
    private final List<String> campaignIds = new ArrayList<>();

    public AdRequestParams(int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public int getSpotId() {
        return spotId;
    }

    /**
     * Synchronized with buildUrl so a URL never sees the list mid-update. Duplicate ids are kept.
     */
    public synchronized void recordCampaignId(String campaignId) {
        campaignIds.add(campaignId);
    }

    public synchronized String buildUrl(String userAgent) {
        Uri.Builder builder = Uri.parse(Settings.serverUrl).buildUpon()
                .appendPath("nativead")
                .appendQueryParameter("spot", String.valueOf(spotId))
                .appendQueryParameter("apikey", apiKey)
                .appendQueryParameter("ua", userAgent);
        // The campaigns parameter is left out until a campaign is recorded; ids "a" and "b" give
        // campaigns=a,b.
        if (!campaignIds.isEmpty()) {
            builder.appendQueryParameter("campaigns", TextUtils.join(",", campaignIds));
        }
        return builder.build().toString();
    }
}
