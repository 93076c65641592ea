// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

import android.app.Application;

/** Moat's entry point: started once per app with its options. */
public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();
    /** The options of the first start, or null before it. */
    public MoatOptions options;
    public Application application;
    /** The partner code prepared for native display tracking, or null. */
    public String nativeDisplayPartnerCode;

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    /** Starts Moat; a second start changes nothing. */
    public synchronized void start(MoatOptions options, Application application) {
        if (this.options == null) {
            this.options = options;
            this.application = application;
        }
    }

    public void prepareNativeDisplayTracking(String partnerCode) {
        nativeDisplayPartnerCode = partnerCode;
    }
}
