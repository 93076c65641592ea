package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.CustomParams;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request settings of one ad slot: its id, format, bid and flags.
 */
public final class AdConfig {
    private final int slotId;
    @NonNull
    private final String format;
    @NonNull
    private final CustomParams customParams = new CustomParams();
    @Nullable
    private String bidId;
    /**
     * All flags start on. Only tracking_environment, tracking_location and mediation are sent;
     * refreshAd and autoLoadImages stay on the client.
     */
    private boolean refreshAd = true;
    private boolean trackingEnvironmentEnabled = true;
    private boolean trackingLocationEnabled = true;
    private boolean mediationEnabled = true;
    private boolean autoLoadImages = true;

    private AdConfig(int slotId, @NonNull String format) {
        this.slotId = slotId;
        this.format = format;
    }

    /**
     * @param format the key of the format object in the response, e.g. "standard_320x50"
     */
    @NonNull
    public static AdConfig newConfig(int slotId, @NonNull String format) {
        return new AdConfig(slotId, format);
    }

    public int getSlotId() {
        return slotId;
    }

    @NonNull
    public String getFormat() {
        return format;
    }

    @NonNull
    public CustomParams getCustomParams() {
        return customParams;
    }

    @Nullable
    public String getBidId() {
        return bidId;
    }

    public void setBidId(@Nullable String bidId) {
        this.bidId = bidId;
    }

    public boolean isRefreshAd() {
        return refreshAd;
    }

    public void setRefreshAd(boolean refreshAd) {
        this.refreshAd = refreshAd;
    }

    public void setTrackingEnvironmentEnabled(boolean trackingEnvironmentEnabled) {
        this.trackingEnvironmentEnabled = trackingEnvironmentEnabled;
    }

    public void setTrackingLocationEnabled(boolean trackingLocationEnabled) {
        this.trackingLocationEnabled = trackingLocationEnabled;
    }

    public void setMediationEnabled(boolean mediationEnabled) {
        this.mediationEnabled = mediationEnabled;
    }

    /**
     * Whether the loader fetches the banners' images before it delivers them.
     */
    public boolean isAutoLoadImages() {
        return autoLoadImages;
    }

    public void setAutoLoadImages(boolean autoLoadImages) {
        this.autoLoadImages = autoLoadImages;
    }

    /**
     * The query parameters of a request for this slot: the custom params, then the format, the
     * bid id when set, and the flags as "1" or "0".
     */
    @NonNull
    public Map<String, String> getParams() {
        // A new map in insertion order. format and the keys after it overwrite custom params of
        // the same name, and callers may change the result without touching customParams.
        Map<String, String> params = new LinkedHashMap<>(customParams.getData());
        params.put("format", format);
        if (bidId != null) {
            // Left out entirely when null rather than sent empty.
            params.put("bid_id", bidId);
        }
        // Example: with no custom params and no bid, the params are format=standard_320x50,
        // tracking_environment=1, tracking_location=1, mediation=1.
        params.put("tracking_environment", trackingEnvironmentEnabled ? "1" : "0");
        params.put("tracking_location", trackingLocationEnabled ? "1" : "0");
        params.put("mediation", mediationEnabled ? "1" : "0");
        return params;
    }
}
