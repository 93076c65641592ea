package com.inmobi.a;

import android.content.Context;
import android.content.pm.PackageManager;

import com.inmobi.commons.app.ContextProvider;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a background update whenever the stored last update time is stale.
 */
public class InstallCheckUpdater {
    private static final String TAG = "g";

    /**
     * True while a background update is running, so a second one is not started; cleared by
     * clearRunning.
     */
    boolean running = false;

    InstallCheckPreferences preferences = new InstallCheckPreferences();
    InstallCheckSettings.Config config;
    private InstallCheckClient client = new InstallCheckClient();

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/a/g;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/a/g;-><clinit>()V");
            safedk_g_clinit_b4c2e253248fb79c0f713b5b964aa063();
            instance.stopMeasure("Lcom/inmobi/a/g;-><clinit>()V");
        }
    }

    /**
     * Clears the running flag and always returns false.
     */
    static boolean clearRunning(InstallCheckUpdater updater) {
        updater.running = false;
        return false;
    }

    InstallCheckUpdater() {
    }

    /*
     * Stores the given config and starts a background update if no update was recorded yet
     * or the last one is older than the configured interval.
     */
    public final synchronized void update(InstallCheckSettings.Config appConfig) {
        // Stored even while an update runs, so the request builders read the newest config.
        this.config = appConfig;
        if (this.running) {
            return;
        }

        // Zero means no update was ever recorded, which counts as stale.
        long configUpdatedTime = preferences.store.getLong("carb_last_update_ts", 0L);
        boolean configStale =
                configUpdatedTime == 0 || ((System.currentTimeMillis() - configUpdatedTime) >= this.config.minIntervalSeconds * 1000);
        if (configStale) {
            // Set under the lock before the thread starts, so concurrent calls cannot start a
            // second update.
            this.running = true;
            inMobiThreadBridge.threadStart(new Thread(new InstallCheckTask(this)));
        }
    }

    private static boolean isInstalled(String packageName) {
        Context context = ContextProvider.getContext();
        boolean installed = false;
        // Without a context, every package counts as not installed and so is kept.
        if (context == null) {
            return false;
        }
        try {
            // Any exception, including an unknown package name, leaves the package counted as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            installed = true;
        }
        catch (Exception ignored) {
        }
        return installed;
    }

    // Builds the request from the current config and executes it
    static AppListResponse fetchAppList(InstallCheckUpdater updater) {
        AppListRequest request = new AppListRequest(updater.config.listUrl, updater.config.appId, updater.config.siteId, DeviceIds.getInstance().currentIds());
        request.maxResponseBytes = updater.config.maxResponseBytes;
        // timeoutSeconds is in seconds and both timeouts get it in milliseconds: 30 gives 30000.
        request.connectTimeoutMs = updater.config.timeoutSeconds * 1000;
        request.readTimeoutMs = updater.config.timeoutSeconds * 1000;
        return updater.client.fetchAppList(request);
    }

    // Keeps only the entries whose package is not installed
    static List filterNotInstalled(List entries) {
        List notInstalled = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (!isInstalled(((AppEntry) entries.get(i)).packageName)) {
                notInstalled.add(entries.get(i));
            }
        }
        return notInstalled;
    }

    static void postNotInstalled(InstallCheckUpdater updater, AppListResponse response, List entries) {
        NotInstalledAppsRequest request = new NotInstalledAppsRequest(updater.config.reportUrl, updater.config.appId, updater.config.siteId, DeviceIds.getInstance().currentIds(), entries, response);
        request.connectTimeoutMs = updater.config.timeoutSeconds * 1000;
        request.readTimeoutMs = updater.config.timeoutSeconds * 1000;
        updater.client.postReport(request);
    }

    static void safedk_g_clinit_b4c2e253248fb79c0f713b5b964aa063() {
    }
}
