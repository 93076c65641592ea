package net.nend.android.internal.model.presenter.loader;

import net.nend.android.internal.AdResponse;

/**
 * Requests banner ads and holds the values of the last one received.
 */
public interface AdLoader {
    AdResponse.ResponseType getAdType();

    String getImagePath();

    String getVideoPath();

    String getHtmlContent();

    String getLinkUrl();

    int getWidth();

    int getHeight();

    int getRefreshInterval();

    String getTitle();

    String getDescription();

    boolean isVideo();

    String getUserAgent();

    boolean isRequestDone();

    boolean loadAd();

    void cancelLoad();

    /**
     * The listener hears the outcome of requests until clearListener removes it.
     */
    void setListener(AdListener listener);

    void clearListener();

    String getRequestUrl();
}
