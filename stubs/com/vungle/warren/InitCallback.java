// Stand-in for the Vungle SDK (com.vungle.warren), an ad service: only the members the
// project calls, so its mediation code runs. See Vungle.java.
package com.vungle.warren;

public interface InitCallback {

    void onSuccess();

    void onAutoCacheAdAvailable(String placementId);

    void onError(Throwable throwable);
}
