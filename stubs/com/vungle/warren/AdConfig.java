// Stand-in for the Vungle SDK (com.vungle.warren), an ad service: only the members the
// project calls, so its mediation code runs. See Vungle.java.
package com.vungle.warren;

/**
 * The options of one play; the stand-in shows nothing, so it only keeps them.
 */
public class AdConfig {

    private boolean autoRotate;
    private boolean muted;
    private boolean backButtonImmediatelyEnabled;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }
}
