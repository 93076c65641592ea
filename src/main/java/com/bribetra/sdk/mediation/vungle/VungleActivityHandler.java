package com.bribetra.sdk.mediation.vungle;

import android.app.Activity;

import com.bribetra.sdk.util.manifest.ManifestChecker;

/**
 * Checks, with the activity the adapter was given, that the app's manifest has what the Vungle
 * SDK needs.
 */
final class VungleActivityHandler {

    private final Activity activity;

    VungleActivityHandler(VungleAdapter adapter, Activity activity) {
        this.activity = activity;
    }

    void handle() {
        // A new checker each call. Both permissions are added first, and check runs last over
        // both.
        ManifestChecker checker = new ManifestChecker("Vungle", this.activity);
        checker.requirePermission("android.permission.INTERNET");
        checker.requirePermission("android.permission.ACCESS_NETWORK_STATE");
        checker.check();
    }
}
