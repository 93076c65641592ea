// Stand-in for the Vungle SDK (com.vungle.warren), an ad service: only the members the
// project calls, so its mediation code runs. See Vungle.java.
package com.vungle.warren;

public interface PlayAdCallback {

    void onAdStart(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, Throwable throwable);
}
