/*
 * Turns an ad server response into video banner sections, and chooses the path by whether
 * BaseParser's isVast accepts the text. The VAST path hands the text to a VideoBannerLoader and
 * copies the requesting banner's settings onto the banners it yields. The JSON path reads the
 * object under the configured format key, parses its settings, then walks the banner array of each
 * requested section. In that walk, ordinary entries become video banners, and "additionalData"
 * entries are set aside and later linked to their promo banners. Both paths fill the
 * AdSectionsData they were given, or a new one when none was passed, and place banners at the
 * requesting banner's position or at the end.
 */
package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.VideoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses video ad banners for In-Stream video ads
 */
public class VideoBannerParser extends BaseParser<AdSectionsData> {

    @Nullable
    @Override
    public AdSectionsData parse(@NonNull String response, @NonNull AdBanner banner,
                                @Nullable AdSectionsData sectionsData, @NonNull AdConfig adConfig,
                                @NonNull Context context) {
        if (isVast(response)) {
            return parseVast(response, banner, sectionsData, adConfig, context);
        }
        return parseJson(response, banner, sectionsData, adConfig, context);
    }

    /**
     * Instances come only from create.
     */
    private VideoBannerParser() {
    }

    @NonNull
    public static BaseParser<AdSectionsData> create() {
        return new VideoBannerParser();
    }

    /**
     * Copies section-banner settings onto every banner the loader produced. The nullable flags
     * override a banner only when set, the close delay only when it is positive, and point and
     * pointP only when non-negative.
     */
    private void applyBannerSettings(@NonNull VideoBannerLoader<VideoData> bannerLoader, @NonNull BannerSection<VideoData> section,
                                     @NonNull AdBanner sectionBanner) {
        // The loader's video data is attached to the section before the banners are inserted.
        section.setVideoData(bannerLoader.getVideoData());
        int position = sectionBanner.getPosition();
        for (MediaBanner<VideoData> banner : bannerLoader.getBanners()) {
            Boolean allowClose = sectionBanner.getAllowClose();
            if (allowClose != null) {
                banner.setAllowClose(allowClose.booleanValue());
            }
            float point = sectionBanner.getAllowCloseDelay();
            if (point > 0) {
                banner.setAllowCloseDelay(point);
            }
            Boolean allowPause = sectionBanner.getAllowPause();
            if (allowPause != null) {
                banner.setAllowPause(allowPause.booleanValue());
            }
            Boolean directLink = sectionBanner.getDirectLink();
            if (directLink != null) {
                banner.setDirectLink(directLink.booleanValue());
            }
            Boolean openInBrowser = sectionBanner.getOpenInBrowser();
            if (openInBrowser != null) {
                banner.setOpenInBrowser(openInBrowser.booleanValue());
            }
            // The close text is set on every banner unconditionally, unlike the other settings,
            // which are copied only when present.
            banner.setCloseActionText("Close");
            if (sectionBanner.getPoint() >= 0) {
                banner.setPoint(sectionBanner.getPoint());
            }
            if (sectionBanner.getPointP() >= 0) {
                banner.setPointP(sectionBanner.getPointP());
            }
            // A non-negative position places the banners one after another from that slot, keeping
            // the loader's order: starting at 2, three banners land at 2, 3 and 4. A negative
            // position appends them.
            if (position >= 0) {
                section.insertBanner(banner, position);
                position++;
            } else {
                section.addBanner(banner);
            }
        }
    }

    @Nullable
    private AdSectionsData parseJson(@NonNull String data, @NonNull AdBanner banner,
                                     @Nullable AdSectionsData sectionsData, @NonNull AdConfig adConfig,
                                     @NonNull Context context) {

        JSONObject rootJsonObject = loadJson(data, context);
        // When the text does not load as JSON, or the format key is missing, the caller's
        // sectionsData comes back unchanged, which may be null.
        if (rootJsonObject == null) {
            return sectionsData;
        }

        JSONObject formatJSONObject = rootJsonObject.optJSONObject(adConfig.getFormat());
        if (formatJSONObject == null) {
            return sectionsData;
        }

        AdSectionsData sectionsDataResult = sectionsData;
        if (sectionsData == null) {
            sectionsDataResult = AdSectionsData.newInstance();
        }

        // Settings are parsed into the result before any sections are read, so sections they
        // create can be looked up below.
        SettingsParser.getInstance().parse(formatJSONObject, sectionsDataResult);

        BannerDataParser bannerDataParser = BannerDataParser.newParser(banner, adConfig, context);

        JSONObject sectionsJSONObject = formatJSONObject.optJSONObject("sections");
        if (sectionsJSONObject != null) {
            String sectionName = banner.getSection();
            // A banner that names a section fills only that section, and only when it already
            // exists; otherwise every known section is filled from the same sections object.
            if (sectionName != null) {
                BannerSection<VideoData> section = sectionsDataResult.getSection(sectionName);
                if (section != null) {
                    parseSections(sectionsJSONObject, bannerDataParser, section, BannerParser.newParser(banner, adConfig, context), banner);
                }
            } else {
                for (BannerSection<VideoData> section : sectionsDataResult.getSections()) {
                    parseSections(sectionsJSONObject, bannerDataParser, section, BannerParser.newParser(banner, adConfig, context), banner);
                }
            }
        }

        return sectionsDataResult;
    }

    private void parseSections(@NonNull JSONObject sections, @NonNull BannerDataParser bannerDataParser,
                               @NonNull BannerSection<VideoData> section, @NonNull BannerParser bannerParser,
                               @NonNull AdBanner sectionBanner) {

        // Each section reads the array stored under its own name; a section with no such array
        // gets nothing.
        JSONArray bannersList = sections.optJSONArray(section.getName());
        if (bannersList == null) {
            return;
        }

        int position = sectionBanner.getPosition();
        ArrayList<AdBanner> promoBanners = new ArrayList<>();
        ArrayList<AdBanner> additionalDataBanners = new ArrayList<>();

        for (int j = 0; j < bannersList.length(); j++) {
            JSONObject bannerJSONObject = bannersList.optJSONObject(j);
            // Entries that are not objects are skipped without stopping the loop.
            if (bannerJSONObject == null) {
                continue;
            }

            String type = bannerJSONObject.optString("type");
            if ("additionalData".equals(type)) {
                parseAdditionalData(sectionBanner, bannerDataParser, bannerJSONObject, section,
                        additionalDataBanners, promoBanners);
                continue;
            }

            MediaBanner<VideoData> banner = MediaBanner.newVideoBanner();
            boolean parsed = bannerParser.parseBanner(bannerJSONObject, banner);
            if (parsed) {
                float point = sectionBanner.getPoint();
                // Negative point values mean unset and leave the banner's parsed value in place.
                if (point >= 0.0f) {
                    banner.setPoint(point);
                }

                float pointP = sectionBanner.getPointP();
                if (pointP >= 0.0f) {
                    banner.setPointP(pointP);
                }

                // Parsed banners fill consecutive slots from the requesting banner's position, so
                // the array order is kept; entries that fail to parse do not use up a slot.
                if (position >= 0) {
                    section.insertBanner(banner, position);
                    position++;
                } else {
                    section.addBanner(banner);
                }
            }
        }
        // Linking runs after the whole array has been read, so a promo entry can refer to an
        // additional-data entry that appears later.
        linkAdditionalData(additionalDataBanners, promoBanners);
    }

    private void parseAdditionalData(@NonNull AdBanner sectionBanner, @NonNull BannerDataParser bannerDataParser,
                                     @NonNull JSONObject jsonObject, @NonNull BannerSection section,
                                     @NonNull ArrayList<AdBanner> additionalDataBanners, @NonNull ArrayList<AdBanner> promoBanners) {

        AdBanner banner = bannerDataParser.parseAdditionalBanner(jsonObject);
        if (banner == null) {
            return;
        }
        banner.setSection(section.getName());

        int promoBannerId = banner.getPromoBannerId();
        // A banner with a promo id other than -1 is held only for linking; it is not added to the
        // section itself.
        if (promoBannerId != -1) {
            promoBanners.add(banner);
            return;
        }

        additionalDataBanners.add(banner);

        // Standalone or detached banners are still added to the section below, but they are not
        // attached to the requesting banner and get no position.
        if (!banner.isStandalone() && !banner.isDetached()) {
            sectionBanner.addChildBanner(banner);
            int position = sectionBanner.getPosition();
            if (position >= 0) {
                banner.setPosition(position);
            } else {
                // With no requested position, the banner is placed after the banners the section
                // already holds.
                banner.setPosition(section.getBannersCount());
            }
        }

        section.addAdditionalBanner(banner);
    }

    /**
     * Each promo is attached to the first target whose id equals its promo id; promos with no
     * match are dropped. Only banners from the same parseSections call are compared.
     */
    private void linkAdditionalData(@NonNull ArrayList<AdBanner> targetBanners, @NonNull ArrayList<AdBanner> promoBanners) {
        for (AdBanner promoBanner : promoBanners) {
            for (AdBanner targetBanner : targetBanners) {
                if (promoBanner.getPromoBannerId() == targetBanner.getId()) {
                    targetBanner.addPromoBanner(promoBanner);
                    break;
                }
            }
        }
    }

    @NonNull
    private AdSectionsData parseVast(@NonNull String data, @NonNull AdBanner sectionBanner,
                                     @Nullable AdSectionsData sectionsData, @NonNull AdConfig adConfig,
                                     @NonNull Context context) {

        VideoBannerLoader bannerLoader = VideoBannerLoader.newInstance(adConfig, sectionBanner, context);
        bannerLoader.setResponse(data);
        String sectionName = sectionBanner.getSection();
        if (sectionName == null) {
            // Without a named section, the VAST banners go to the "preroll" section.
            sectionName = "preroll";
        }

        if (sectionsData == null) {
            sectionsData = AdSectionsData.newInstance();
        }

        BannerSection<VideoData> section = sectionsData.getSection(sectionName);
        if (section == null) {
            // If the section is missing, the returned data may be a newly created, empty instance.
            return sectionsData;
        }

        // When the loader produced no playable banners, its single additional banner is placed
        // instead, using the same position rule as parseAdditionalData.
        if (!bannerLoader.getBanners().isEmpty()) {
            applyBannerSettings(bannerLoader, section, sectionBanner);
        } else {
            AdBanner banner = bannerLoader.getAdditionalBanner();
            if (banner != null) {
                banner.setSection(section.getName());
                int position = sectionBanner.getPosition();
                if (position >= 0) {
                    banner.setPosition(position);
                } else {
                    banner.setPosition(section.getBannersCount());
                }
                section.addAdditionalBanner(banner);
            }
        }

        return sectionsData;
    }
}
