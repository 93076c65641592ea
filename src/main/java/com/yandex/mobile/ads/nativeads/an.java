package com.yandex.mobile.ads.nativeads;

import android.view.View;

import com.yandex.mobile.ads.impl.AdStorage;

/**
 * The app-install native ad.
 */
public final class an extends NativeAd {
    an(AdStorage storage) {
        super(storage);
    }

    /** Fills the views registered on the view from this ad's assets, and binds the ad to it. */
    public void bindNativeAd(NativeAppInstallAdView view) {
        bindText(view.getAgeView(), "age");
        bindText(view.getBodyView(), "body");
        bindText(view.getCallToActionView(), "call_to_action");
        bindText(view.getDomainView(), "domain");
        bindImage(view.getIconView(), "icon");
        bindImage(view.getImageView(), "image");
        bindMedia(view.getMediaView());
        bindText(view.getPriceView(), "price");
        View rating = view.getRatingView();
        // Rating views that do not implement Rating are left alone. optDouble gives NaN for a
        // non-numeric value.
        if (rating instanceof Rating && assets.has("rating")) {
            ((Rating) rating).setRating((float) assets.optDouble("rating"));
        }
        bindText(view.getReviewCountView(), "review_count");
        bindText(view.getSponsoredView(), "sponsored");
        bindText(view.getTitleView(), "title");
        bindText(view.getWarningView(), "warning");
        // The call-to-action view opens the link just as the ad view does.
        bindClicks(view, view.getCallToActionView(), view.getFeedbackView());
        view.setNativeAd(this);
    }
}
