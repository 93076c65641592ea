package com.bribetra.sdk.mediation.nativead;

import android.view.ViewGroup;

import com.bribetra.sdk.NativeAd;

/**
 * A native ad of one network: the network's own ad object plus the assets read from it.
 */
public class MediationNativeAd<T> extends NativeAd {

    private final MediationNativeAdapter adapter;
    public final T nativeAd;
    private ViewGroup view = null;
    private boolean clickable = false;

    public MediationNativeAd(MediationNativeAdapter adapter, T nativeAd) {
        this.adapter = adapter;
        this.nativeAd = nativeAd;
    }

    /**
     * Binds the view the ad is rendered in; when clickable, taps on it go to the adapter's
     * performClick.
     */
    public void bindView(ViewGroup view, boolean clickable) {
        this.view = view;
        this.clickable = clickable;
        // The listener is installed only when clickable. view must not be null in that case.
        if (clickable) {
            // Passes the tapped view's context and this ad to the adapter.
            view.setOnClickListener(v -> this.adapter.performClick(v.getContext(), this));
        }
    }

    public void unbindView() {
        // Removes only a listener that bindView installed, so a non-clickable view keeps its own.
        if (this.view != null && this.clickable) {
            this.view.setOnClickListener(null);
        }
        this.view = null;
    }
}
