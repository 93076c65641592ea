package net.nend.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import net.nend.android.internal.ui.jsbridge.NativeAdBinder;
import net.nend.android.internal.utilities.AsyncLoader;
import net.nend.android.internal.utilities.UrlOpener;

import org.json.JSONObject;

/**
 * A native ad, from the server's response {"campaignId", "title", "content", "promotionUrl",
 * "promotionName", "action", "adImageUrl", "logoImageUrl", "clickUrl", "impressionUrl",
 * "informationUrl"}. A response without a campaign id is a rejected request.
 */
public class NendAdNative {

    public interface Callback {
        void onSuccess(Bitmap bitmap);

        void onFailure(Exception e);
    }

    private final String campaignId;
    private final String titleText;
    private final String contentText;
    private final String promotionUrl;
    private final String promotionName;
    private final String actionText;
    private final String adImageUrl;
    private final String logoImageUrl;
    private final String clickUrl;
    private final String impressionUrl;
    private final String informationUrl;
    /**
     * Images by URL for the binder. Unbounded, and held as long as this ad.
     */
    private final Map<String, Bitmap> cache = new HashMap<>();
    private int spotId;
    private boolean sentImpression;

    /**
     * Every field is read once here; absent keys give null.
     */
    public NendAdNative(JSONObject json) {
        campaignId = optString(json, "campaignId");
        titleText = optString(json, "title");
        contentText = optString(json, "content");
        promotionUrl = optString(json, "promotionUrl");
        promotionName = optString(json, "promotionName");
        actionText = optString(json, "action");
        adImageUrl = optString(json, "adImageUrl");
        logoImageUrl = optString(json, "logoImageUrl");
        clickUrl = optString(json, "clickUrl");
        impressionUrl = optString(json, "impressionUrl");
        informationUrl = optString(json, "informationUrl");
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true for both a missing key and a JSON null. Either gives null here instead of
        // the text "null" that optString returns for a JSON null.
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * Shows this ad in the holder's views: texts, images, the click and information page, and
     * the impression once half the item view is on screen.
     */
    public void bind(NendAdNativeViewHolder holder) {
        new NativeAdBinder().bind(holder, this);
    }

    public void setSpotId(int spotId) {
        this.spotId = spotId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getContentText() {
        return contentText;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public String getActionText() {
        return actionText;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public Bitmap getCache(String url) {
        return cache.get(url);
    }

    public void setCache(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public boolean isSentImpression() {
        return sentImpression;
    }

    /**
     * Sends the impression to the server, once.
     */
    public void onImpression() {
        if (sentImpression) {
            return;
        }
        // The flag is set before sending, so a failed send is not retried and later calls send
        // nothing.
        sentImpression = true;
        // With no impression URL the ad is still marked as sent.
        if (!TextUtils.isEmpty(impressionUrl)) {
            AsyncLoader.getInstance().load(new AsyncLoader.LoadTask<>(new AsyncLoader.ResponseHandler<Void>() {
                @Override
                public String getRequestUrl() {
                    return impressionUrl;
                }

                @Override
                public Void makeResponse(byte[] data) {
                    // The body is ignored; only the request itself counts.
                    return null;
                }
            }));
        }
    }

    /**
     * The click URL, which the binder opens, counts the click on the server; nothing more is sent.
     */
    public void onClick() {
    }

    public void onClickInformation(Context context) {
        UrlOpener.open(context, informationUrl);
    }
}
