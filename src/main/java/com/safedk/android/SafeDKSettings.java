package com.safedk.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one source of the SafeDK switches, keyed by a library's package (for example "com.my.target").
 * Every switch is on until an app or a test turns it off. The library switch ({@link #SDK}) is read
 * once by the static initialisers of the instrumented classes, so an app sets it before the first
 * class of that library loads (for example in Application.attachBaseContext).
 */
public class SafeDKSettings {
    public static final String SDK = "sdk";
    public static final String NETWORK = "network";
    public static final String FILES = "files";
    public static final String CAMERA = "camera";
    public static final String PACKAGE_MANAGER = "packageManager";

    private static final Map<String, Boolean> switches = new ConcurrentHashMap<String, Boolean>();

    public static void set(String switchName, String sdkPackage, boolean enabled) {
        // The key is the switch name, a bar and the package; for example "network|com.my.target".
        switches.put(switchName + "|" + sdkPackage, enabled);
    }

    public static boolean isEnabled(String switchName, String sdkPackage) {
        // A null package never matches, so it always counts as enabled.
        Boolean enabled = sdkPackage == null ? null : switches.get(switchName + "|" + sdkPackage);
        // A switch that was never set counts as on; only an explicit false turns it off.
        return enabled == null || enabled;
    }
}
