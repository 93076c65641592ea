// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

import android.view.View;

import java.util.Map;

/** Tracks a natively drawn ad view. */
public class NativeDisplayTracker {
    public final View view;
    public final Map<String, String> adIds;
    /** False when built before Moat was started: such a tracker measures nothing. */
    public final boolean live;

    NativeDisplayTracker(View view, Map<String, String> adIds, boolean live) {
        this.view = view;
        this.adIds = adIds;
        this.live = live;
    }
}
