package com.mintegral.msdk;

/**
 * The library's settings: the ad server the preloads fetch from, and the keys of a preload's map.
 */
public class MintegralSettings {
    /** Base address of the ad server; an app or a test points it at its server. */
    public static volatile String adServerUrl = "http://127.0.0.1:8080";

    /** The key of the ad unit in the map given to PreloadHelper. */
    public static final String UNIT_ID = "unit_id";
}
