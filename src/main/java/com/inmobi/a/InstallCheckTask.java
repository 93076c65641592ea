package com.inmobi.a;

import java.util.List;

/**
 * The background run of {@link InstallCheckUpdater}: fetch the list, post the apps that are not installed, and
 * store the time of the check.
 */
class InstallCheckTask implements Runnable {
    private final InstallCheckUpdater updater;

    InstallCheckTask(InstallCheckUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        try {
            AppListResponse response = InstallCheckUpdater.fetchAppList(updater);
            if (!response.isError()) {
                List notInstalled = InstallCheckUpdater.filterNotInstalled(response.entries);
                InstallCheckUpdater.postNotInstalled(updater, response, notInstalled);
                updater.preferences.store.putLong("carb_last_update_ts", System.currentTimeMillis());
            }
        } finally {
            InstallCheckUpdater.clearRunning(updater);
        }
    }
}
