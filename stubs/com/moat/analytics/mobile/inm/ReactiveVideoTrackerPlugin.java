// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

/** Builds a {@link ReactiveVideoTracker} for a partner code. */
public class ReactiveVideoTrackerPlugin implements MoatPlugin<ReactiveVideoTracker> {
    private final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    @Override
    public ReactiveVideoTracker create(boolean live) {
        return new ReactiveVideoTracker(partnerCode, live);
    }
}
