// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

/** Tracks a video whose player reports its own events. */
public class ReactiveVideoTracker {
    public final String partnerCode;
    /** False when built before Moat was started: such a tracker measures nothing. */
    public final boolean live;

    ReactiveVideoTracker(String partnerCode, boolean live) {
        this.partnerCode = partnerCode;
        this.live = live;
    }
}
