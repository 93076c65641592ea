package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a promo banner (cm): texts, images, CTA colours, store data, and its video part
 * when it has one. The parser fills it; the promo views read it.
 */
public class Banner {

    /**
     * Texts default to "" rather than null so views can show them without checks. BannerParser
     * keeps these values when a key is missing.
     */
    @NonNull
    private String title = "";
    @NonNull
    private String description = "";
    @NonNull
    private String disclaimer = "";
    @Nullable
    private ImageData icon;
    @Nullable
    private ImageData image;
    @Nullable
    private ImageData playIcon;
    @Nullable
    private ImageData closeIcon;
    @NonNull
    private String ctaText = "";
    @NonNull
    private String ageRestrictions = "";
    /**
     * These are opaque ARGB colour defaults, used until a response sets its own.
     */
    private int ctaButtonColor = 0xff1a78d0;
    private int ctaButtonTouchColor = 0xff0d4c8a;
    private int ctaButtonTextColor = 0xffffffff;
    private int footerColor = 0xffeeeeee;
    /**
     * BodyLayout treats "store" specially: it shows the rating with votes, or nothing, instead of
     * the domain.
     */
    @NonNull
    private String navigationType = "web";
    /**
     * Zero means none. BodyLayout shows stars only when both votes and rating are above 0.
     */
    private int votes;
    private float rating;
    @NonNull
    private String domain = "";
    /**
     * BannerParser sets this only on a banner that is not itself a MediaBanner and whose JSON has
     * a video URL. It is null otherwise.
     */
    @Nullable
    private MediaBanner<VideoData> videoBanner;

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    public void setDescription(@NonNull String description) {
        this.description = description;
    }

    @NonNull
    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(@NonNull String disclaimer) {
        this.disclaimer = disclaimer;
    }

    @Nullable
    public ImageData getIcon() {
        return icon;
    }

    public void setIcon(@Nullable ImageData icon) {
        this.icon = icon;
    }

    @Nullable
    public ImageData getImage() {
        return image;
    }

    public void setImage(@Nullable ImageData image) {
        this.image = image;
    }

    @Nullable
    public ImageData getPlayIcon() {
        return playIcon;
    }

    public void setPlayIcon(@Nullable ImageData playIcon) {
        this.playIcon = playIcon;
    }

    @Nullable
    public ImageData getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(@Nullable ImageData closeIcon) {
        this.closeIcon = closeIcon;
    }

    @NonNull
    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(@NonNull String ctaText) {
        this.ctaText = ctaText;
    }

    @NonNull
    public String getAgeRestrictions() {
        return ageRestrictions;
    }

    public void setAgeRestrictions(@NonNull String ageRestrictions) {
        this.ageRestrictions = ageRestrictions;
    }

    public int getCtaButtonColor() {
        return ctaButtonColor;
    }

    public void setCtaButtonColor(int ctaButtonColor) {
        this.ctaButtonColor = ctaButtonColor;
    }

    public int getCtaButtonTouchColor() {
        return ctaButtonTouchColor;
    }

    public void setCtaButtonTouchColor(int ctaButtonTouchColor) {
        this.ctaButtonTouchColor = ctaButtonTouchColor;
    }

    public int getCtaButtonTextColor() {
        return ctaButtonTextColor;
    }

    public void setCtaButtonTextColor(int ctaButtonTextColor) {
        this.ctaButtonTextColor = ctaButtonTextColor;
    }

    public int getFooterColor() {
        return footerColor;
    }

    public void setFooterColor(int footerColor) {
        this.footerColor = footerColor;
    }

    @NonNull
    public String getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(@NonNull String navigationType) {
        this.navigationType = navigationType;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @NonNull
    public String getDomain() {
        return domain;
    }

    public void setDomain(@NonNull String domain) {
        this.domain = domain;
    }

    @Nullable
    public MediaBanner<VideoData> getVideoBanner() {
        return videoBanner;
    }

    public void setVideoBanner(@Nullable MediaBanner<VideoData> videoBanner) {
        this.videoBanner = videoBanner;
    }

    // Set by the parsers (BannerParser): the click target, the HTML of an HTML banner, the cards
    // of a card banner and the tracking URLs requested on show and on click.
    @Nullable
    private String url;
    /**
     * The HTML of an HTML banner. BannerParser stores null, never "", when it is missing.
     */
    @Nullable
    private String source;
    @NonNull
    private final List<PromoCard> cards = new ArrayList<>();
    @NonNull
    private final List<String> impressionUrls = new ArrayList<>();
    @NonNull
    private final List<String> clickUrls = new ArrayList<>();

    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    /**
     * These lists are live and never cleared here. BannerParser appends to them, so parsing the
     * same banner twice repeats its cards and tracking URLs.
     */
    @NonNull
    public List<PromoCard> getCards() {
        return cards;
    }

    @NonNull
    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    @NonNull
    public List<String> getClickUrls() {
        return clickUrls;
    }
}
