package net.nend.android.internal.connection.ad;

import android.content.Context;
import android.net.Uri;

import net.nend.android.Settings;

/**
 * The ad request of one spot: the URL on the server address that asks for its ad.
 */
public final class AdRequest {

    private final int spotId;
    private final String apiKey;

    public AdRequest(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    /**
     * Reads serverUrl on every call. Spot 3 gives ad?spot=3&apikey=…&ua=… on the server address,
     * and Uri.Builder encodes each value.
     */
    public String buildUrl(String userAgent) {
        return Uri.parse(Settings.serverUrl).buildUpon()
                .appendPath("ad")
                .appendQueryParameter("spot", String.valueOf(spotId))
                .appendQueryParameter("apikey", apiKey)
                .appendQueryParameter("ua", userAgent)
                .build().toString();
    }
}
