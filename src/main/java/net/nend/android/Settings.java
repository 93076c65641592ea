package net.nend.android;

/**
 * Settings of the SDK.
 */
public final class Settings {
    /**
     * Base address of the ad server. Banner, interstitial and native requests are built on it
     * (see AdRequest and AdRequestParams). It points at this machine until an app or a test sets
     * it.
     */
    public static volatile String serverUrl = "http://127.0.0.1/";

    /**
     * Never instantiated; the settings are static fields that the request builders read.
     */
    private Settings() {
    }
}
