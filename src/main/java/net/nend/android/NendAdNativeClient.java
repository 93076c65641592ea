package net.nend.android;

import android.content.Context;

import net.nend.android.internal.nativead.AdRequestParams;
import net.nend.android.internal.nativead.NativeAdLoader;

/**
 * Loads a spot's native ads.
 */
public class NendAdNativeClient {

    public enum NendError {
        FAILED_AD_REQUEST
    }

    /**
     * Called on the main thread.
     */
    public interface Callback {
        void onSuccess(NendAdNative ad);

        void onFailure(NendError error);
    }

    private final NativeAdLoader loader;

    public NendAdNativeClient(Context context, int spotId, String apiKey) {
        // One loader per client, fixed to this spot and key, reused by every loadAd.
        loader = new NativeAdLoader(context, new AdRequestParams(spotId, apiKey));
    }

    public void loadAd(Callback callback) {
        loader.loadAd(callback);
    }
}
