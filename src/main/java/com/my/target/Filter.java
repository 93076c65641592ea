package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Iterator;

/**
 * Drops the banners that have nothing to show: no HTML, image, video or cards.
 */
public final class Filter<T extends AdEngine> implements Validator<T> {

    private Filter() {
    }

    @NonNull
    public static <T extends AdEngine> Validator<T> create() {
        return new Filter<>();
    }

    @Override
    @Nullable
    public T validate(@NonNull T result, @NonNull AdConfig adConfig, @NonNull Context context) {
        // Removal goes through the iterator, so it changes the banner list of result itself.
        Iterator<Banner> banners = result.getBanners().iterator();
        while (banners.hasNext()) {
            Banner banner = banners.next();
            if (banner.getSource() == null && banner.getImage() == null && banner.getVideoBanner() == null
                    && banner.getCards().isEmpty()) {
                DebugLog.debug("Banner dropped: nothing to show");
                banners.remove();
            }
        }
        // Null when every banner was dropped or there were none, so an empty result is never
        // returned.
        return result.getBannersCount() > 0 ? result : null;
    }
}
