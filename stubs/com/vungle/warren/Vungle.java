// Stand-in for the Vungle SDK (com.vungle.warren), an ad service: only the members the
// project calls, so its mediation code runs. It fetches and shows no ad: init succeeds for any
// app id, a load marks the placement playable, and a play reports start and a completed end.
package com.vungle.warren;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static boolean initialized = false;
    private static final Set<String> playable = new HashSet<>();
    private static Consent consent = null;

    private Vungle() {
    }

    /**
     * Calls back at once: onSuccess, or onError for a missing app id or context.
     */
    public static void init(String appId, Context context, InitCallback callback) {
        if (appId == null || appId.isEmpty() || context == null) {
            callback.onError(new IllegalArgumentException("app id and context are required"));
            return;
        }
        initialized = true;
        callback.onSuccess();
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!initialized) {
            callback.onError(placementId, new IllegalStateException("Vungle is not initialized"));
            return;
        }
        synchronized (playable) {
            playable.add(placementId);
        }
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        synchronized (playable) {
            return playable.contains(placementId);
        }
    }

    /**
     * A played placement must be loaded again before its next play.
     */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean loaded;
        synchronized (playable) {
            loaded = playable.remove(placementId);
        }
        if (!loaded) {
            callback.onError(placementId, new IllegalStateException("no ad loaded for " + placementId));
            return;
        }
        callback.onAdStart(placementId);
        // The stub never reports the call to action as clicked, while the real SDK reports whether
        // the user clicked it.
        callback.onAdEnd(placementId, true, false);
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        // The message version is dropped here, while the real SDK keeps it with the status.
        consent = status;
    }

    public static Consent getConsentStatus() {
        return consent;
    }
}
