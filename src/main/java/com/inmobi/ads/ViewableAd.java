package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An ad's views and the tracking of their impression.
 */
public abstract class ViewableAd {
    /** A part that a viewable ad may hand to its container. */
    public interface ContainerPart {
    }

    public abstract View getAdView();

    public abstract View getAdViewFor(View container, ViewGroup parent, boolean inflate);

    public abstract View getSecondaryView();

    public abstract AdData getAdData();

    /**
     * Varargs, so a call without arguments passes an empty array, not null.
     */
    public abstract void startImpressionTracking(View... friendlyViews);

    public abstract void stopImpressionTracking();

    public abstract void onVisibilityChanged(int visibility);

    public abstract void onWindowChanged(Context context, int visibility);

    /** This ad hands no part to its container. */
    public ContainerPart getContainerPart() {
        return null;
    }

    /** Releases what this ad holds; this base holds nothing. */
    public void destroy() {
    }
}
