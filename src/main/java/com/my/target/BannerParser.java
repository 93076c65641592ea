package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a banner from its JSON object. Keys (all optional): "title", "description",
 * "disclaimer", "ctaText", "ageRestrictions", "navigationType", "domain", "rating", "votes",
 * "url" (click target), "source" (HTML), images "icon", "image", "closeIcon", "playIcon" as
 * {"url", "width", "height"}, "video" {"url", "width", "height", "duration", "autoPlay"},
 * "cards" [{"image", "ageRestrictions"}], and "stats" [{"type": "impression" or "click", "url"}].
 */
public final class BannerParser {
    @NonNull
    private final AdBanner sectionBanner;

    private BannerParser(@NonNull AdBanner sectionBanner) {
        this.sectionBanner = sectionBanner;
    }

    @NonNull
    public static BannerParser newParser(@NonNull AdBanner sectionBanner, @NonNull AdConfig adConfig, @NonNull Context context) {
        return new BannerParser(sectionBanner);
    }

    /**
     * A media banner (in-stream) needs a video; it is its own media data. Any other banner gets
     * a video banner of its own when it has a video.
     *
     * @return false when a media banner has no video
     */
    @SuppressWarnings("unchecked")
    public boolean parseBanner(@NonNull JSONObject json, @NonNull Banner banner) {
        // Texts, rating and votes fall back to the banner's current value. A missing key keeps a
        // default or a value from an earlier parse.
        banner.setTitle(json.optString("title", banner.getTitle()));
        banner.setDescription(json.optString("description", banner.getDescription()));
        banner.setDisclaimer(json.optString("disclaimer", banner.getDisclaimer()));
        banner.setCtaText(json.optString("ctaText", banner.getCtaText()));
        banner.setAgeRestrictions(json.optString("ageRestrictions", banner.getAgeRestrictions()));
        banner.setNavigationType(json.optString("navigationType", banner.getNavigationType()));
        banner.setDomain(json.optString("domain", banner.getDomain()));
        banner.setRating((float) json.optDouble("rating", banner.getRating()));
        banner.setVotes(json.optInt("votes", banner.getVotes()));
        // Unlike the texts, url, source and the images are replaced every time. They become null
        // when the key is missing or empty.
        banner.setUrl(optString(json, "url"));
        banner.setSource(optString(json, "source"));
        banner.setIcon(parseImage(json.optJSONObject("icon")));
        banner.setImage(parseImage(json.optJSONObject("image")));
        banner.setCloseIcon(parseImage(json.optJSONObject("closeIcon")));
        banner.setPlayIcon(parseImage(json.optJSONObject("playIcon")));

        JSONArray cards = json.optJSONArray("cards");
        // A card whose image has no URL is skipped. The same image serves as both the landscape
        // and the portrait image.
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject cardJson = cards.optJSONObject(i);
            ImageData image = cardJson == null ? null : parseImage(cardJson.optJSONObject("image"));
            if (image != null) {
                PromoCard card = new PromoCard();
                card.setImage(image);
                card.setOptimalLandscapeImage(image);
                card.setOptimalPortraitImage(image);
                card.setAgeRestrictions(optString(cardJson, "ageRestrictions"));
                banner.getCards().add(card);
            }
        }

        JSONArray stats = json.optJSONArray("stats");
        for (int i = 0; stats != null && i < stats.length(); i++) {
            JSONObject stat = stats.optJSONObject(i);
            // Entries without a URL are skipped. Types other than "impression" and "click" are
            // ignored.
            String url = stat == null ? null : optString(stat, "url");
            if (url == null) {
                continue;
            }
            String type = stat.optString("type");
            if ("impression".equals(type)) {
                banner.getImpressionUrls().add(url);
            } else if ("click".equals(type)) {
                banner.getClickUrls().add(url);
            }
        }

        JSONObject videoJson = json.optJSONObject("video");
        String videoUrl = videoJson == null ? null : optString(videoJson, "url");
        MediaBanner<VideoData> videoBanner = null;
        // A media banner is its own video banner. When it has no video, false comes back after its
        // texts, images, cards and stats are already filled.
        if (banner instanceof MediaBanner) {
            videoBanner = (MediaBanner<VideoData>) banner;
            if (videoUrl == null) {
                DebugLog.debug("Media banner without video in section " + sectionBanner.getSection());
                return false;
            }
        } else if (videoUrl != null) {
            videoBanner = MediaBanner.newVideoBanner();
            banner.setVideoBanner(videoBanner);
        }
        if (videoBanner != null) {
            // videoJson is non-null here, because videoBanner is set only when videoUrl was read
            // from it. Width and height are 0 when absent.
            videoBanner.setMediaData(new VideoData(videoUrl, videoJson.optInt("width"), videoJson.optInt("height")));
            videoBanner.setDuration((float) videoJson.optDouble("duration", 0));
            // autoPlay defaults to true and duration to 0.
            videoBanner.setAutoPlay(videoJson.optBoolean("autoPlay", true));
            // The preview is the banner's main image, so it must be parsed before this step.
            videoBanner.setPreview(banner.getImage());
        }
        return true;
    }

    @Nullable
    private static ImageData parseImage(@Nullable JSONObject json) {
        String url = json == null ? null : optString(json, "url");
        // An image without a URL is dropped. Width and height are 0 when absent.
        return url == null ? null : new ImageData(url, json.optInt("width"), json.optInt("height"));
    }

    /**
     * Null, rather than "", for a missing or empty value.
     */
    @Nullable
    static String optString(@NonNull JSONObject json, @NonNull String key) {
        // A missing key and an empty value both give null. For example, {"url": ""} gives null.
        String value = json.optString(key, "");
        return value.isEmpty() ? null : value;
    }
}
