package com.safedk.android.internal.partials;

import com.safedk.android.SafeDKSettings;

/** The package-manager switch of each library. */
public class PackagemanagerBridge {
    public static boolean isPackageManagerEnabled(String sdkPackage) {
        // On until set off for this package in SafeDKSettings.
        return SafeDKSettings.isEnabled(SafeDKSettings.PACKAGE_MANAGER, sdkPackage);
    }
}
