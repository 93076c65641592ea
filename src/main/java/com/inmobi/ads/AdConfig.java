package com.inmobi.ads;

/**
 * Settings of the library's ads.
 */
public class AdConfig {
    /**
     * A new instance polls every 250 ms until pollIntervalMs is changed.
     */
    public static final class ViewabilityConfig {
        /** Time between two checks of the views that wait to have been visible long enough, in ms. */
        public int pollIntervalMs = 250;
    }
}
