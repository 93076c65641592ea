package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.impl.AdStorage;

/**
 * The image native ad.
 */
public final class NativeImageAd extends NativeAd {
    NativeImageAd(AdStorage storage) {
        super(storage);
    }

    /** Fills the views registered on the view from this ad's images, and binds the ad to it. */
    public void bindNativeAd(NativeImageAdView view) {
        bindImage(view.getImageView(), "image");
        bindMedia(view.getMediaView());
        // Image ads have no call-to-action view, so only the ad view and feedback get click
        // handlers.
        bindClicks(view, null, view.getFeedbackView());
        view.setNativeAd(this);
    }
}
