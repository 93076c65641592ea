package com.bribetra.sdk.util.manifest;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks that the app's manifest declares what a network needs. The require calls only record
 * expectations; check reads the installed manifest through the PackageManager and throws an
 * IllegalStateException naming the network and everything that is missing.
 */
public final class ManifestChecker {

    private static final String CONFIG_CHANGES = "android:configChanges";
    private static final Map<String, Integer> CONFIG_FLAGS = new HashMap<>();

    static {
        CONFIG_FLAGS.put("mcc", ActivityInfo.CONFIG_MCC);
        CONFIG_FLAGS.put("mnc", ActivityInfo.CONFIG_MNC);
        CONFIG_FLAGS.put("locale", ActivityInfo.CONFIG_LOCALE);
        CONFIG_FLAGS.put("touchscreen", ActivityInfo.CONFIG_TOUCHSCREEN);
        CONFIG_FLAGS.put("keyboard", ActivityInfo.CONFIG_KEYBOARD);
        CONFIG_FLAGS.put("keyboardHidden", ActivityInfo.CONFIG_KEYBOARD_HIDDEN);
        CONFIG_FLAGS.put("navigation", ActivityInfo.CONFIG_NAVIGATION);
        CONFIG_FLAGS.put("orientation", ActivityInfo.CONFIG_ORIENTATION);
        CONFIG_FLAGS.put("screenLayout", ActivityInfo.CONFIG_SCREEN_LAYOUT);
        CONFIG_FLAGS.put("uiMode", ActivityInfo.CONFIG_UI_MODE);
        CONFIG_FLAGS.put("screenSize", ActivityInfo.CONFIG_SCREEN_SIZE);
        CONFIG_FLAGS.put("smallestScreenSize", ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE);
        CONFIG_FLAGS.put("density", ActivityInfo.CONFIG_DENSITY);
        CONFIG_FLAGS.put("layoutDirection", ActivityInfo.CONFIG_LAYOUT_DIRECTION);
        CONFIG_FLAGS.put("fontScale", ActivityInfo.CONFIG_FONT_SCALE);
    }

    private final String networkName;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private final Map<String, Map<String, String>> activities = new LinkedHashMap<>();

    public ManifestChecker(String networkName, Context context) {
        this.networkName = networkName;
        this.context = context;
    }

    public void requirePermission(String permission) {
        this.permissions.add(permission);
    }

    /**
     * Only android:configChanges is checked among the attributes: every listed change must be
     * handled by the activity.
     */
    public void requireActivity(String className, Map<String, String> requiredAttrs) {
        this.activities.put(className, requiredAttrs);
    }

    public void check() {
        PackageManager packageManager = this.context.getPackageManager();
        String packageName = this.context.getPackageName();
        List<String> missing = new ArrayList<>();

        List<String> declared = new ArrayList<>();
        try {
            String[] requested = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                declared.addAll(Arrays.asList(requested));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // then every permission is missing
        }
        for (String permission : this.permissions) {
            if (!declared.contains(permission)) {
                missing.add("uses-permission " + permission);
            }
        }

        for (Map.Entry<String, Map<String, String>> activity : this.activities.entrySet()) {
            ActivityInfo info;
            try {
                info = packageManager.getActivityInfo(new ComponentName(packageName, activity.getKey()), 0);
            } catch (PackageManager.NameNotFoundException e) {
                missing.add("activity " + activity.getKey());
                continue;
            }
            String configChanges = activity.getValue() == null ? null : activity.getValue().get(CONFIG_CHANGES);
            if (configChanges != null) {
                for (String change : configChanges.split("\\|")) {
                    Integer flag = CONFIG_FLAGS.get(change);
                    if (flag == null || (info.configChanges & flag) != flag) {
                        missing.add("activity " + activity.getKey() + " " + CONFIG_CHANGES + " " + change);
                    }
                }
            }
        }

        if (!missing.isEmpty()) {
            throw new IllegalStateException(this.networkName + " integration is incomplete, the manifest lacks: " + missing);
        }
    }
}
