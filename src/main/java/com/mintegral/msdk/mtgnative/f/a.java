package com.mintegral.msdk.mtgnative.f;

import com.mintegral.msdk.out.AdMobClickListener;
import com.mintegral.msdk.preload.PreloadedAds;

import java.util.Map;

/**
 * The native ad loader that PreloadHelper.preloadNative loads by name: it fetches and keeps the
 * native ads of the map's unit (kept under the type "native").
 */
public class a {
    public void preload(Map<String, Object> map, int network, AdMobClickListener adMobClickListener) {
        // The network number goes into the query. The click listener is not used here.
        PreloadedAds.fetch(map, "native", "&network=" + network);
    }
}
