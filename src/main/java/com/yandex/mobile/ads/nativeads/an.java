package com.yandex.mobile.ads.nativeads;

import android.view.View;

import com.yandex.mobile.ads.impl.AdStorage;

/**
 * The app-install native ad.
 */
public final class an extends ax {
    an(AdStorage storage) {
        super(storage);
    }

    /** Fills the views registered on the view from this ad's assets, and binds the ad to it. */
    public void bindNativeAd(NativeAppInstallAdView view) {
        bindText(view.a(), "age");
        bindText(view.b(), "body");
        bindText(view.c(), "call_to_action");
        bindText(view.d(), "domain");
        bindImage(view.f(), "icon");
        bindImage(view.g(), "image");
        bindMedia(view.h());
        bindText(view.i(), "price");
        View rating = view.j();
        if (rating instanceof Rating && assets.has("rating")) {
            ((Rating) rating).setRating((float) assets.optDouble("rating"));
        }
        bindText(view.k(), "review_count");
        bindText(view.l(), "sponsored");
        bindText(view.m(), "title");
        bindText(view.n(), "warning");
        bindClicks(view, view.c(), view.e());
        view.setNativeAd(this);
    }
}
