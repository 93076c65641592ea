package com.bribetra.sdk.mediation.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;
import com.bribetra.sdk.NativeAdOptions;
import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationSession;
import com.bribetra.sdk.render.image.LoadedImages;
import com.bribetra.sdk.render.view.MediaViewOptions;

import org.json.JSONObject;

import java.util.List;

/**
 * A native adapter as the mediation core drives it: it loads, hands out its ads and tracks the
 * views they are rendered in.
 */
public interface MediationNativeAdapter extends MediationContext {

    void setAdapterListener(AdapterListener listener);

    void setAdSize(MediationAdSize mediationAdSize);

    void setConfig(JSONObject config) throws ConfigException;

    MediationAdData getConfig();

    void loadAd();

    boolean isReady();

    void destroy();

    MediationSession getSession();

    JSONObject getConfigJson();

    /**
     * The methods below are the rendering hooks; createAdView, registerView and performClick take
     * the NativeAd being rendered.
     */
    boolean usesCustomRendering();

    void setPosition(int position);

    View createView(Context context);

    View createAdView(Context context, NativeAd nativeAd);

    void registerView(NativeAd nativeAd, ViewGroup viewGroup);

    void onImagesLoaded(NativeAd nativeAd, LoadedImages loadedImages);

    void prepareAd(NativeAd nativeAd);

    void unregisterView(NativeAd nativeAd);

    void recordImpression(Context context, NativeAd nativeAd);

    /**
     * A clickable MediationNativeAd calls this with the tapped view's context.
     */
    void performClick(Context context, NativeAd nativeAd);

    View createMediaView(Context context, NativeAd nativeAd, MediaViewOptions options, ViewGroup.LayoutParams layoutParams);

    /**
     * Takes a position here, where the banner and full-screen adapters take a width.
     */
    boolean isSupported(int position);

    void setNativeAdOptions(NativeAdOptions options);

    Drawable getDrawable(Context context);

    /**
     * Returns the ads this adapter hands out, as MediationNativeAd objects wrapping the network's
     * ad.
     */
    List<MediationNativeAd> getNativeAds();

    void setEventListener(NativeAdEventListener listener);
}
