package com.inmobi.a;

/**
 * Settings of the installed-app check.
 */
public final class p {
    private p() {
    }

    public static final class a {
        /** URL of the list of apps to check (GET). */
        public String b;
        /** URL the apps that are not installed are posted to. */
        public String c;
        /** Least time between two checks, in seconds. */
        public long d = 24 * 60 * 60;
        /** App and site ids that the requests keep. */
        public int e, f;
        /** Timeout of each request, in seconds. */
        public int g = 60;
        /** The most bytes of a reply that are read (0: no limit). */
        public long h;
    }
}
