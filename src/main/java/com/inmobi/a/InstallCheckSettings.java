package com.inmobi.a;

/**
 * Settings of the installed-app check.
 */
public final class InstallCheckSettings {
    private InstallCheckSettings() {
    }

    public static final class Config {
        /** URL of the list of apps to check (GET). */
        public String listUrl;
        /** URL the apps that are not installed are posted to. */
        public String reportUrl;
        /** Least time between two checks, in seconds. */
        public long minIntervalSeconds = 24 * 60 * 60;
        /** App and site ids that the requests keep. */
        public int appId, siteId;
        /** Timeout of each request, in seconds. */
        public int timeoutSeconds = 60;
        /** The most bytes of a reply that are read (0: no limit). */
        public long maxResponseBytes;
    }
}
