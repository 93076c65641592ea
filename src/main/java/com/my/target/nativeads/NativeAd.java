package com.my.target.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.my.target.AdConfig;
import com.my.target.AdLoaderImpl;
import com.my.target.AdLoader;
import com.my.target.AdResult;
import com.my.target.common.CustomParams;
import com.my.target.core.facades.b;
import com.my.target.nativeads.banners.NativePromoBanner;

import java.util.Map;

/**
 * A native ad: load() requests the "native" format of the slot; the app shows the banner's texts
 * and images in its own layout and registers that view, which then takes the ad's clicks.
 */
public final class NativeAd extends b {
    private static final int TIMEOUT_SECONDS = 10;

    @NonNull
    private final Context context;
    @NonNull
    private final AdConfig adConfig;
    @Nullable
    private AdResult result;
    @Nullable
    private NativePromoBanner banner;
    @Nullable
    private View view;
    private boolean impressionTracked;

    /**
     * Listens to the ad's load, no-ad and click events.
     */
    public interface NativeAdListener extends b.a {
    }

    /**
     * The params are copied into the config now; later changes to customParams are not sent.
     */
    public NativeAd(int slotId, @NonNull Context context, @Nullable CustomParams customParams) {
        this.context = context;
        this.adConfig = AdConfig.newConfig(slotId, "native");
        if (customParams != null) {
            for (Map.Entry<String, String> param : customParams.getData().entrySet()) {
                adConfig.getCustomParams().setCustomParam(param.getKey(), param.getValue());
            }
        }
    }

    /**
     * With false the images keep only their URLs and sizes; true (the default) fetches them
     * before onLoad.
     */
    public void setAutoLoadImages(boolean autoLoadImages) {
        adConfig.setAutoLoadImages(autoLoadImages);
    }

    public void load() {
        AdLoaderImpl.newInstance(adConfig, TIMEOUT_SECONDS).setListener(new AdLoader.Listener<AdResult>() {
            @Override
            public void onResult(@Nullable AdResult result, @Nullable String errorReason) {
                NativeAd.this.result = result;
                // A new load replaces the banner and rearms the impression, so the next
                // registerView tracks it again.
                banner = result == null ? null : NativePromoBanner.newBanner(result.getBanners().get(0));
                impressionTracked = false;
                if (listener == null) {
                    return;
                }
                if (result == null) {
                    listener.onNoAd(errorReason == null ? "no ad" : errorReason, NativeAd.this);
                } else {
                    listener.onLoad(NativeAd.this);
                }
            }
        }).load(context);
    }

    @Nullable
    public NativePromoBanner getBanner() {
        return banner;
    }

    /**
     * The view and its children take the ad's clicks; the impression is tracked once.
     */
    public void registerView(@NonNull View view) {
        // Captured so the click listener keeps the result it was registered with, even after a
        // later load.
        final AdResult result = this.result;
        // Nothing is registered before a successful load.
        if (result == null) {
            return;
        }
        // Only one view at a time; the earlier one loses its listeners.
        unregisterView();
        this.view = view;
        setClickListener(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks go to the first banner, with the tapped view's context.
                result.handleClick(result.getBanners().get(0), v.getContext());
                if (listener != null) {
                    listener.onClick(NativeAd.this);
                }
            }
        });
        if (!impressionTracked) {
            impressionTracked = true;
            result.getTracker().trackUrls(result.getBanners().get(0).getImpressionUrls());
        }
    }

    public void unregisterView() {
        View view = this.view;
        if (view != null) {
            setClickListener(view, null);
            this.view = null;
        }
    }

    /**
     * Walks the whole tree, replacing any listener a child had; null clears the listeners of every
     * view in it. Children added later get none.
     */
    private static void setClickListener(@NonNull View view, @Nullable View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListener(group.getChildAt(i), clickListener);
            }
        }
    }
}
