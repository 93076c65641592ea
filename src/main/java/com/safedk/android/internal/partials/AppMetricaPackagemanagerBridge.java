/*
 * Gates PackageManager.getInstalledPackages for calls made on behalf of the "com.yandex.metrica"
 * package. It logs the call and asks PackagemanagerBridge whether package-manager access is
 * enabled for that package.
 */
package com.safedk.android.internal.partials;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class AppMetricaPackagemanagerBridge {
    public static List<PackageInfo> packageManagerGetInstalledPackages(PackageManager targetInstance, int flags) {
        Logger.d("AppMetricaPackagemanager" +
                "|SafeDK: Partial-Packagemanager> "
                + "Lcom/safedk/android/internal/partials/AppMetricaPackagemanagerBridge;->packageManagerGetInstalledPackages(Landroid/content/pm/PackageManager;I)Ljava/util/List;");

        boolean isPackageManagerEnabled = PackagemanagerBridge.isPackageManagerEnabled("com.yandex.metrica");
        // When access is enabled, the call is forwarded with the caller's flags unchanged. When it
        // is disabled, the caller gets a new empty ArrayList instead of null, so loops over the
        // result still run and find nothing.
        return isPackageManagerEnabled ? targetInstance.getInstalledPackages(flags) : new ArrayList<PackageInfo>();
    }
}
