package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.impl.AdConfig;
import com.yandex.mobile.ads.impl.AdLoader;
import com.yandex.mobile.ads.impl.AdStorage;

/**
 * Loads native ads for one block: an app-install ad ({@link an}) or an image ad
 * ({@link NativeImageAd}), by the response's "type".
 */
public final class NativeAdLoader extends AdLoader {
    public interface OnLoadListener {
        void onAdLoaded(NativeAd nativeAd);

        void onAdFailedToLoad(String error);
    }

    private final AdConfig config;
    private OnLoadListener listener;

    public NativeAdLoader(String blockId) {
        // Each loader is fixed to one block id for the native format.
        config = new AdConfig("native", blockId);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        load(config, request);
    }

    @Override
    protected void onAdLoaded(AdStorage storage) {
        // With no listener set, a loaded ad is dropped, so set the listener before loadAd.
        if (listener == null) {
            return;
        }
        // Only the two known types become ads. Anything else, a missing type included, is reported
        // as a failure.
        String type = storage.getResponse().optString("type");
        if ("app_install".equals(type)) {
            listener.onAdLoaded(new an(storage));
        } else if ("image".equals(type)) {
            listener.onAdLoaded(new NativeImageAd(storage));
        } else {
            listener.onAdFailedToLoad("unknown native ad type: " + type);
        }
    }

    @Override
    protected void onAdFailedToLoad(String error) {
        if (listener != null) {
            listener.onAdFailedToLoad(error);
        }
    }
}
