package com.mintegral.msdk.appwall.service;

import com.mintegral.msdk.preload.PreloadedAds;

import java.util.Map;

/**
 * The app wall service that PreloadHelper.preloadAppWall loads by name: it fetches and keeps the
 * app wall ads of the map's unit (kept under the type "appwall").
 */
public class HandlerProvider {
    public void preload(Map<String, Object> map) {
        // No further query parameters. A map without unit_id is only logged.
        PreloadedAds.fetch(map, "appwall", "");
    }
}
