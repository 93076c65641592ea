package com.inmobi.a;

import android.content.Context;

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
public class g {
    private static final String a_4 = "g";

    /**
     * True while a background update is running, so a second one is not started; cleared by
     * access$6500.
     */
    boolean c = false;

    a_2 d = new a_2();
    p.a b;
    private e e_3 = new e();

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
    static boolean access$6500(g updater) {
        updater.c = false;
        return false;
    }

    g() {
    }

    /*
     * Stores the given config and starts a background update if no update was recorded yet
     * or the last one is older than the configured interval.
     */
    public final synchronized void a(p.a appConfig) {
        // Stored even while an update runs, so the request builders read the newest config.
        this.b = appConfig;
        if (this.c) {
            return;
        }

        // Zero means no update was ever recorded, which counts as stale.
        long configUpdatedTime = d.a.getLong("carb_last_update_ts", 0L);
        boolean configStale =
                configUpdatedTime == 0 || ((System.currentTimeMillis() - configUpdatedTime) >= this.b.d * 1000);
        if (configStale) {
            // Set under the lock before the thread starts, so concurrent calls cannot start a
            // second update.
            this.c = true;
            inMobiThreadBridge.threadStart(new Thread(new g$1(this)));
        }
    }

    private static boolean a(String packagename) {
        Context context = ContextProvider.getContext();
        boolean app_installed = false;
        // Without a context, every package counts as not installed and so is kept.
        if (context == null) {
            return false;
        }
        try {
            // Any exception, including an unknown package name, leaves the package counted as not
            // installed.
            context.getPackageManager().getPackageInfo(packagename, 256);
            app_installed = true;
        }
        catch (Exception ignored) {
        }
        return app_installed;
    }

    // Builds the request from the current config and executes it
    static c access$6600(g updater) {
        b_2 request = new b_2(updater.b.b, updater.b.e, updater.b.f, o.a().d());
        request.u = updater.b.h;
        // g is in seconds and both q and r get it in milliseconds: g = 30 gives 30000.
        request.q = updater.b.g * 1000;
        request.r = updater.b.g * 1000;
        return updater.e_3.a(request);
    }

    // Keeps only the entries whose package is not installed
    static List access$6700(List entries) {
        List notInstalled = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (!a(((d) entries.get(i)).a)) {
                notInstalled.add(entries.get(i));
            }
        }
        return notInstalled;
    }

    static void access$6800(g updater, c response, List entries) {
        f request = new f(updater.b.c, updater.b.e, updater.b.f, o.a().d(), entries, response);
        request.q = updater.b.g * 1000;
        request.r = updater.b.g * 1000;
        updater.e_3.a(request);
    }

    static void safedk_g_clinit_b4c2e253248fb79c0f713b5b964aa063() {
    }
}
