package com.my.target;

import android.content.Context;

import com.my.target.common.models.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LoadVideoBannerParserTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The config section name must match the root key of every response parsed here.
     */
    private final AdConfig config = AdConfig.newConfig(5, "instreamads");

    private static String video(String title) {
        return "{\"title\": \"" + title + "\", \"video\": {\"url\": \"http://127.0.0.1/" + title + ".mp4\", \"duration\": 15}}";
    }

    @Test
    public void jsonBannersGoIntoSectionsAtPositionOrAppended() {
        // Preroll has two video banners and one without video. Extra is declared in settings and
        // holds one video, an additionalData banner with id 9, and an additionalData banner with
        // id 10 that points at 9.
        String response = "{\"instreamads\": {\"settings\": {\"sections\": [\"extra\"]}, \"sections\": {"
                + "\"preroll\": [" + video("a") + ", " + video("b") + ", {\"title\": \"no video\"}],"
                + "\"extra\": [" + video("x") + ", {\"type\": \"additionalData\", \"id\": 9, \"data\": \"{}\"},"
                + " {\"type\": \"additionalData\", \"id\": 10, \"promoBannerId\": 9}]}}}";
        AdSectionsData data = VideoBannerParser.create().parse(response, new AdBanner(), null, config, context);
        BannerSection<VideoData> preroll = data.getSection("preroll");
        // The banner without video is dropped, so only 2 of the 3 remain.
        assertEquals(2, preroll.getBannersCount());
        assertEquals("a", preroll.getBanners().get(0).getTitle());
        assertEquals(15f, preroll.getBanners().get(1).getDuration(), 0);

        BannerSection<VideoData> extra = data.getSection("extra");
        assertEquals(1, extra.getBannersCount());
        // AdditionalData entries are kept apart and do not count toward getBannersCount.
        assertEquals(1, extra.getAdditionalBanners().size());
        AdBanner additional = extra.getAdditionalBanners().get(0);
        assertEquals(9, additional.getId());
        // The entry with promoBannerId 9 is nested under banner 9 as a promo banner, not listed on
        // its own.
        assertEquals(10, additional.getPromoBanners().get(0).getId());

        AdBanner sectionBanner = new AdBanner();
        sectionBanner.setSection("preroll");
        sectionBanner.setPosition(1);
        // Passing the existing data together with a section banner at position 1 inserts "c" into
        // the same preroll object, giving a, c, b. The earlier preroll reference therefore sees
        // the change.
        VideoBannerParser.create().parse("{\"instreamads\": {\"sections\": {\"preroll\": [" + video("c") + "]}}}",
                sectionBanner, data, config, context);
        assertEquals("c", preroll.getBanners().get(1).getTitle());
        assertEquals(3, preroll.getBannersCount());
    }

    @Test
    public void vastGoesIntoPreroll() {
        String vast = "<?xml version=\"1.0\"?><VAST version=\"2.0\"><Ad id=\"1\"><InLine><AdTitle>v</AdTitle>"
                + "<Impression><![CDATA[http://127.0.0.1/imp]]></Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:20</Duration><VideoClicks><ClickThrough>http://127.0.0.1/site</ClickThrough>"
                + "</VideoClicks><MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">"
                + "http://127.0.0.1/v.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        // A VAST response names no section, so its ad lands in preroll.
        AdSectionsData data = VideoBannerParser.create().parse(vast, new AdBanner(), null, config, context);
        BannerSection<VideoData> preroll = data.getSection("preroll");
        assertEquals(1, preroll.getBannersCount());
        MediaBanner<VideoData> banner = preroll.getBanners().get(0);
        assertEquals("http://127.0.0.1/v.mp4", banner.getMediaData().getUrl());
        assertEquals(640, banner.getMediaData().getWidth());
        // The VAST Duration 00:00:20 becomes 20 seconds.
        assertEquals(20f, banner.getDuration(), 0);
        assertEquals("http://127.0.0.1/site", banner.getUrl());
        assertEquals("http://127.0.0.1/imp", banner.getImpressionUrls().get(0));
        // The section's video data is the very object held by the banner.
        assertSame(banner.getMediaData(), preroll.getVideoData());
    }
}
