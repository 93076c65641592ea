// Stand-in for the Vungle SDK (com.vungle.warren), an ad service: only the members the
// project calls, so its mediation code runs. See Vungle.java.
package com.vungle.warren;

public interface LoadAdCallback {

    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
