package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A section or request banner: where the banners of a response go (section, position), the
 * settings copied onto them, and, for an additional-data banner, the response or URL to load
 * later and its links to other banners.
 */
public final class AdBanner {
    /**
     * -1 means not set, here and for promoBannerId and position.
     */
    private int id = -1;
    private int promoBannerId = -1;
    private int position = -1;
    @Nullable
    private String section;
    /**
     * The boxed flags are null when this banner does not set them, which is different from false.
     */
    @Nullable
    private Boolean allowClose;
    /**
     * Zero when not set; unlike point and pointP, there is no negative marker.
     */
    private float allowCloseDelay;
    @Nullable
    private Boolean allowPause;
    @Nullable
    private Boolean directLink;
    @Nullable
    private Boolean openInBrowser;
    /**
     * Starts at -1, which getPoint's callers read as not set; pointP starts the same way.
     */
    private float point = -1;
    private float pointP = -1;
    private boolean standalone;
    private boolean detached;
    /**
     * data and url may both be set. The loader parses data and requests url only when data is
     * null.
     */
    @Nullable
    private String data;
    @Nullable
    private String url;
    /**
     * Both lists are returned as they are, so whatever a caller adds to a returned list changes
     * this banner.
     */
    @NonNull
    private final List<AdBanner> childBanners = new ArrayList<>();
    @NonNull
    private final List<AdBanner> promoBanners = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * -1 when it links to no banner.
     */
    public int getPromoBannerId() {
        return promoBannerId;
    }

    public void setPromoBannerId(int promoBannerId) {
        this.promoBannerId = promoBannerId;
    }

    /**
     * Negative: the banners are appended to the section.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Nullable
    public String getSection() {
        return section;
    }

    public void setSection(@Nullable String section) {
        this.section = section;
    }

    @Nullable
    public Boolean getAllowClose() {
        return allowClose;
    }

    public void setAllowClose(@Nullable Boolean allowClose) {
        this.allowClose = allowClose;
    }

    public float getAllowCloseDelay() {
        return allowCloseDelay;
    }

    public void setAllowCloseDelay(float allowCloseDelay) {
        this.allowCloseDelay = allowCloseDelay;
    }

    @Nullable
    public Boolean getAllowPause() {
        return allowPause;
    }

    public void setAllowPause(@Nullable Boolean allowPause) {
        this.allowPause = allowPause;
    }

    @Nullable
    public Boolean getDirectLink() {
        return directLink;
    }

    public void setDirectLink(@Nullable Boolean directLink) {
        this.directLink = directLink;
    }

    @Nullable
    public Boolean getOpenInBrowser() {
        return openInBrowser;
    }

    public void setOpenInBrowser(@Nullable Boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    /**
     * Negative when not set.
     */
    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public float getPointP() {
        return pointP;
    }

    public void setPointP(float pointP) {
        this.pointP = pointP;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public boolean isDetached() {
        return detached;
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    /**
     * A response that came with the banner, parsed without a request.
     */
    @Nullable
    public String getData() {
        return data;
    }

    public void setData(@Nullable String data) {
        this.data = data;
    }

    /**
     * Where the banner's response is requested when it came without one.
     */
    @Nullable
    public String getUrl() {
        return url;
    }

    public void setUrl(@Nullable String url) {
        this.url = url;
    }

    public void addChildBanner(@NonNull AdBanner banner) {
        childBanners.add(banner);
    }

    @NonNull
    public List<AdBanner> getChildBanners() {
        return childBanners;
    }

    public void addPromoBanner(@NonNull AdBanner banner) {
        promoBanners.add(banner);
    }

    @NonNull
    public List<AdBanner> getPromoBanners() {
        return promoBanners;
    }
}
