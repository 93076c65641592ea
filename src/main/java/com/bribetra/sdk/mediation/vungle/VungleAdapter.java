/*
 * Connects one configured Vungle placement to the mediation framework through a session shared
 * with other adapters. configure must run first: it parses the placement from JSON and copies its
 * id into the event listener, which reports events only for that id. play registers the listener
 * with the session's load helper and either reports loaded at once, when Vungle can already play
 * the placement, or asks the helper to load it. playAd builds an ad config from the session's
 * settings and starts playback with the listener's play callback, and close unregisters the
 * listener.
 */
package com.bribetra.sdk.mediation.vungle;

import android.app.Activity;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.exception.config.MissingConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationSession;
import com.bribetra.sdk.mediation.adapter.MediationAdapterApi;
import com.bribetra.sdk.mediation.adapter.MediationEventHandler;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.json.JSONObject;

/**
 * Mediation adapter for Vungle ads.
 */
public final class VungleAdapter implements MediationAdapterApi {

    /**
     * Its loadHelper owns Vungle init and loading for all adapters sharing it, and its config
     * holds the playback settings that playAd reads.
     */
    private VungleSession session = null;
    /**
     * Package-visible and read by handleActivity; close drops it.
     */
    Activity activity = null;
    private VunglePlacement placement = null;
    private VungleAdEventListener eventListener = null;
    /**
     * Set by play and cleared by close, so isReady stays false until play has run, even when
     * Vungle already holds an ad for the placement.
     */
    private boolean loadRequested = false;

    public VungleAdapter(VungleSession session) {
        this.session = session;
        this.eventListener = new VungleAdEventListener(this);
    }

    // SafeDK-instrumented Vungle calls: skipped while the Vungle SDK is disabled.

    public static AdConfig safedkNewAdConfig() {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/AdConfig;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle", "Lcom/vungle/warren/AdConfig;-><init>()V");
        AdConfig config = new AdConfig();
        instance.stopMeasure("Lcom/vungle/warren/AdConfig;-><init>()V");
        return config;
    }

    public static void safedkSetAutoRotate(AdConfig config, boolean autoRotate) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/AdConfig;->setAutoRotate(Z)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle", "Lcom/vungle/warren/AdConfig;->setAutoRotate(Z)V");
        config.setAutoRotate(autoRotate);
        instance.stopMeasure("Lcom/vungle/warren/AdConfig;->setAutoRotate(Z)V");
    }

    public static void safedkSetBackButtonImmediatelyEnabled(AdConfig config, boolean enabled) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/AdConfig;->setBackButtonImmediatelyEnabled(Z)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle", "Lcom/vungle/warren/AdConfig;->setBackButtonImmediatelyEnabled(Z)V");
        config.setBackButtonImmediatelyEnabled(enabled);
        instance.stopMeasure("Lcom/vungle/warren/AdConfig;->setBackButtonImmediatelyEnabled(Z)V");
    }

    public static void safedkSetMuted(AdConfig config, boolean muted) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/AdConfig;->setMuted(Z)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle", "Lcom/vungle/warren/AdConfig;->setMuted(Z)V");
        config.setMuted(muted);
        instance.stopMeasure("Lcom/vungle/warren/AdConfig;->setMuted(Z)V");
    }

    public static boolean safedkCanPlayAd(String placementId) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/Vungle;->canPlayAd(Ljava/lang/String;)Z");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle", "Lcom/vungle/warren/Vungle;->canPlayAd(Ljava/lang/String;)Z");
        boolean canPlayAd = Vungle.canPlayAd(placementId);
        instance.stopMeasure("Lcom/vungle/warren/Vungle;->canPlayAd(Ljava/lang/String;)Z");
        return canPlayAd;
    }

    public static void safedkPlayAd(String placementId, AdConfig config, PlayAdCallback callback) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/Vungle;->playAd(Ljava/lang/String;Lcom/vungle/warren/AdConfig;Lcom/vungle/warren/PlayAdCallback;)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle",
                "Lcom/vungle/warren/Vungle;->playAd(Ljava/lang/String;Lcom/vungle/warren/AdConfig;Lcom/vungle/warren/PlayAdCallback;)V");
        Vungle.playAd(placementId, config, callback);
        instance.stopMeasure("Lcom/vungle/warren/Vungle;->playAd(Ljava/lang/String;Lcom/vungle/warren/AdConfig;Lcom/vungle/warren/PlayAdCallback;)V");
    }

    @Override
    public final void handleActivity() {
        // Builds a new handler on each call with the current activity, which is null before
        // setActivity or after close.
        new VungleActivityHandler(this, this.activity).handle();
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void configure(JSONObject jsonConfig) throws ConfigException {
        // A null config throws and leaves any earlier placement and listener id as they were.
        if (jsonConfig == null) {
            throw new MissingConfigException("Vungle");
        }

        // Must run before play, isReady or playAd, since they all read placement.placementId. The
        // listener copy decides which callbacks this adapter accepts.
        this.placement = new VunglePlacement(jsonConfig);
        this.eventListener.placementId = this.placement.placementId;
    }

    @Override
    public final MediationAdData getConfig() {
        return this.placement;
    }

    @Override
    public final void setAdSize(MediationAdSize mediationAdSize) {

    }

    @Override
    public final boolean isSupported(int width) {
        return false;
    }

    @Override
    public final void setCallback(MediationEventHandler mediationEventHandler) {
        this.eventListener.setEventHandler(mediationEventHandler);
    }

    @Override
    public final void setListener(AdapterListener adapterListener) {
        this.eventListener.adapterListener = adapterListener;
    }

    @Override
    public final void play() {
        this.loadRequested = true;
        // Registering comes first so the listener already receives the result broadcast after
        // requestAd; before init succeeds it waits in the helper's pending set, and the placement
        // is loaded once init succeeds.
        this.session.loadHelper.addRequest(this.eventListener);
        // When the placement is already cached, onAdLoaded runs directly on this thread and no
        // load is requested, so no Vungle load callback follows.
        if (safedkCanPlayAd(this.placement.placementId)) {
            this.eventListener.onAdLoaded();
        } else {
            this.session.loadHelper.requestAd(this.placement.placementId);
        }
    }

    @Override
    public final boolean isReady() {
        // Before play, or after close, this is false even if canPlayAd would be true; after play
        // it follows canPlayAd, which is false while the SDK is disabled.
        return this.loadRequested && safedkCanPlayAd(this.placement.placementId);
    }

    @Override
    public final void close() {
        this.activity = null;
        this.loadRequested = false;
        // Later broadcast load results no longer reach this listener; a later play registers it
        // again.
        this.session.loadHelper.removeRequest(this.eventListener);
    }

    @Override
    public final MediationSession getSession() {
        return this.session;
    }

    @Override
    public final void playAd() {
        // Settings are read from the session config on each call, so a change there applies to the
        // next playAd of every adapter sharing the session.
        VungleConfig vungleConfig = this.session.config;
        AdConfig config = safedkNewAdConfig();
        safedkSetAutoRotate(config, vungleConfig.autoRotate);
        safedkSetMuted(config, vungleConfig.muted);
        safedkSetBackButtonImmediatelyEnabled(config, vungleConfig.backButtonImmediatelyEnabled);
        // Play events go to the listener's playListener, which maps them to shown, clicked,
        // closed, completed or show error for this placement.
        safedkPlayAd(this.placement.placementId, config, this.eventListener.playListener);
    }

}
