package com.safedk.android.internal.partials;

import com.safedk.android.SafeDKSettings;

/** The files switch of each library. */
public class FilesBridge {
    public static boolean isFilesEnabled(String sdkPackage) {
        // On until set off for this package in SafeDKSettings.
        return SafeDKSettings.isEnabled(SafeDKSettings.FILES, sdkPackage);
    }
}
