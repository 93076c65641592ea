package com.inmobi.ads;

/**
 * A {@link ViewableAd} that adds to another one, for the ad of the given container.
 */
public abstract class ViewableAdDecorator extends ViewableAd {
    /**
     * Final: the container is set at construction and shared with subclasses.
     */
    protected final AdContainer adContainer;

    protected ViewableAdDecorator(AdContainer adContainer) {
        this.adContainer = adContainer;
    }
}
