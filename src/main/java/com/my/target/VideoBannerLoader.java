package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Xml;

import com.my.target.common.models.VideoData;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads a VAST response: each InLine ad with a linear creative becomes a media banner (its
 * first MediaFile, Duration, ClickThrough, Impression and ClickTracking URLs); a Wrapper ad
 * becomes an additional banner whose response is requested from its VASTAdTagURI.
 */
public final class VideoBannerLoader<T> {
    /**
     * Holds only banners with media; T is always VideoData, since newInstance is the one way to
     * make a loader.
     */
    @NonNull
    private final List<MediaBanner<T>> banners = new ArrayList<>();
    @Nullable
    private AdBanner additionalBanner;

    private VideoBannerLoader() {
    }

    @NonNull
    public static VideoBannerLoader<VideoData> newInstance(@NonNull AdConfig adConfig, @NonNull AdBanner sectionBanner,
                                                           @NonNull Context context) {
        return new VideoBannerLoader<>();
    }

    @SuppressWarnings("unchecked")
    public void setResponse(@NonNull String vastXml) {
        XmlPullParser parser = Xml.newPullParser();
        MediaBanner<VideoData> banner = null;
        // Gathers the text and CDATA of the innermost element; reset at every start and end tag.
        String text = "";
        try {
            parser.setInput(new StringReader(vastXml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    text = "";
                    if ("InLine".equals(tag)) {
                        banner = MediaBanner.newVideoBanner();
                    } else if ("MediaFile".equals(tag) && banner != null && banner.getMediaData() == null) {
                        // Only the first MediaFile of an InLine counts; a missing or bad width or
                        // height is 0.
                        int width = parseInt(parser.getAttributeValue(null, "width"));
                        int height = parseInt(parser.getAttributeValue(null, "height"));
                        // nextText moves to the MediaFile end tag, which the loop then steps past
                        // unseen; a MediaFile holding child elements throws and ends the parse.
                        banner.setMediaData(new VideoData(parser.nextText().trim(), width, height));
                    }
                } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                    text += parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    String value = text.trim();
                    text = "";
                    if ("InLine".equals(tag)) {
                        // An InLine without media is dropped.
                        if (banner != null && banner.getMediaData() != null) {
                            banners.add((MediaBanner<T>) (MediaBanner<?>) banner);
                        }
                        banner = null;
                    } else if ("VASTAdTagURI".equals(tag) && !value.isEmpty()) {
                        // A later VASTAdTagURI replaces an earlier one.
                        additionalBanner = new AdBanner();
                        additionalBanner.setUrl(value);
                    } else if (banner == null || value.isEmpty()) {
                        // Tags outside an InLine, such as a Wrapper's Impression, and empty values
                        // are ignored.
                        continue;
                    } else if ("AdTitle".equals(tag)) {
                        banner.setTitle(value);
                    } else if ("Duration".equals(tag)) {
                        banner.setDuration(parseDuration(value));
                    } else if ("ClickThrough".equals(tag)) {
                        banner.setUrl(value);
                    } else if ("Impression".equals(tag)) {
                        banner.getImpressionUrls().add(value);
                    } else if ("ClickTracking".equals(tag)) {
                        banner.getClickUrls().add(value);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error ends reading; banners completed before it are kept.
            DebugLog.debug("Unable to parse VAST: " + e.getMessage());
        }
    }

    /**
     * The media of the first banner.
     */
    @Nullable
    public T getVideoData() {
        return banners.isEmpty() ? null : banners.get(0).getMediaData();
    }

    @NonNull
    public Collection<MediaBanner<T>> getBanners() {
        return banners;
    }

    @Nullable
    public AdBanner getAdditionalBanner() {
        return additionalBanner;
    }

    private static int parseInt(@Nullable String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" in seconds.
     */
    private static float parseDuration(@NonNull String value) {
        // For "00:01:30.5": 0 × 60 + 1 = 1, then 1 × 60 + 30.5 = 90.5 s; any unparsable part gives
        // 0.
        String[] parts = value.split(":");
        float seconds = 0;
        try {
            for (String part : parts) {
                seconds = seconds * 60 + Float.parseFloat(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }
}
