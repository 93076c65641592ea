package com.inmobi.a;

import java.util.List;

/**
 * The background run of {@link g}: fetch the list, post the apps that are not installed, and
 * store the time of the check.
 */
class g$1 implements Runnable {
    private final g updater;

    g$1(g updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        try {
            c response = g.access$6600(updater);
            if (!response.isError()) {
                List notInstalled = g.access$6700(response.entries);
                g.access$6800(updater, response, notInstalled);
                updater.d.a.putLong("carb_last_update_ts", System.currentTimeMillis());
            }
        } finally {
            g.access$6500(updater);
        }
    }
}
