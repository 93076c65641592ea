package com.inmobi.ads;

/**
 * What the library knows about the ad that a {@link ViewableAd} shows.
 */
public class AdData {
    /**
     * Final, so every holder of this AdData shares one UiData instance.
     */
    public final UiData uiData = new UiData();

    public static class UiData {
        /** Whether the ad's viewability is measured through IAS AVID. */
        public boolean avidEnabled;
    }
}
