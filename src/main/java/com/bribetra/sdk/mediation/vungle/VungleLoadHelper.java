/*
 * Coordinates Vungle SDK initialization and ad loading for the adapters that share this helper.
 * Listeners and placement ids that arrive before init has succeeded wait in pending sets, and the
 * first of them starts init. On success the waiting listeners move to the ready set and each
 * waiting placement is loaded. Every load this helper starts reports through one shared callback,
 * which forwards the result to all ready listeners, and each listener keeps only its own
 * placement. Within this class the sets are touched only while holding this helper's monitor,
 * through synchronized methods or explicit blocks in the callbacks.
 */
package com.bribetra.sdk.mediation.vungle;

import android.content.Context;

import com.bribetra.sdk.model.consent.ConsentStatus;
import com.bribetra.sdk.util.AdLogger;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class VungleLoadHelper {

    private Context context = null;
    private VungleConfig config = null;
    /**
     * A set, so a placement requested several times before init is loaded once when init succeeds;
     * requests for A, A and B queue two loads.
     */
    private Set<String> pendingPlacements = new HashSet<>();
    /**
     * Listeners registered before init; removeRequest can drop them before they ever become ready.
     */
    private Set<VungleAdEventListener> pendingRequests = new HashSet<>();
    /**
     * Receivers of every load result; a listener added twice is kept once.
     */
    private Set<VungleAdEventListener> readyRequests = new HashSet<>();
    /**
     * True from the moment init is started until Vungle reports success or failure.
     */
    private boolean initializing = false;
    boolean initialized = false;
    /**
     * Package-visible and may be null; only ACCEPTED and DECLINED lead to a Vungle consent call.
     */
    ConsentStatus consent;

    public VungleLoadHelper(Context context, VungleConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Starts init unless it succeeded or is pending. The initializing flag stops concurrent or
     * repeated calls from calling Vungle.init again while it is pending; a failed init clears it.
     */
    private synchronized void initSdk() {
        if (!this.initialized && !this.initializing) {
            this.initializing = true;

            // initListener later changes initialized and initializing under this same monitor.
            safedkVungleInit(this.config.appId, this.context, this.initListener);
            // Consent is sent each time init is started, using whatever value consent holds at
            // that moment.
            this.updateConsent();
        }
    }

    // SafeDK-instrumented Vungle calls: skipped while the Vungle SDK is disabled.

    public static void safedkVungleInit(String appId, Context context, InitCallback callback) {
        // As in the adapter, each wrapper here logs, does nothing or returns a default while
        // DexBridge reports the SDK disabled, and otherwise times the real call; for the consent
        // getters the default is the object DexBridge.generateEmptyObject builds, not the Vungle
        // enum constant.
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/Vungle;->init(Ljava/lang/String;Landroid/content/Context;Lcom/vungle/warren/InitCallback;)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle",
                "Lcom/vungle/warren/Vungle;->init(Ljava/lang/String;Landroid/content/Context;Lcom/vungle/warren/InitCallback;)V");
        Vungle.init(appId, context, callback);
        instance.stopMeasure("Lcom/vungle/warren/Vungle;->init(Ljava/lang/String;Landroid/content/Context;Lcom/vungle/warren/InitCallback;)V");
    }

    public static void safedkLoadAd(String placementId, LoadAdCallback callback) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/Vungle;->loadAd(Ljava/lang/String;Lcom/vungle/warren/LoadAdCallback;)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle",
                "Lcom/vungle/warren/Vungle;->loadAd(Ljava/lang/String;Lcom/vungle/warren/LoadAdCallback;)V");
        Vungle.loadAd(placementId, callback);
        instance.stopMeasure("Lcom/vungle/warren/Vungle;->loadAd(Ljava/lang/String;Lcom/vungle/warren/LoadAdCallback;)V");
    }

    public static void safedkUpdateConsentStatus(Vungle.Consent consent, String consentMessageVersion) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/Vungle;->updateConsentStatus(Lcom/vungle/warren/Vungle$Consent;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle",
                "Lcom/vungle/warren/Vungle;->updateConsentStatus(Lcom/vungle/warren/Vungle$Consent;Ljava/lang/String;)V");
        Vungle.updateConsentStatus(consent, consentMessageVersion);
        instance.stopMeasure("Lcom/vungle/warren/Vungle;->updateConsentStatus(Lcom/vungle/warren/Vungle$Consent;Ljava/lang/String;)V");
    }

    public static Vungle.Consent safedkConsentOptedIn() {
        Logger.d("Vungle|SafeDK: SField> Lcom/vungle/warren/Vungle$Consent;->OPTED_IN:Lcom/vungle/warren/Vungle$Consent;");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return (Vungle.Consent) DexBridge.generateEmptyObject("Lcom/vungle/warren/Vungle$Consent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle",
                "Lcom/vungle/warren/Vungle$Consent;->OPTED_IN:Lcom/vungle/warren/Vungle$Consent;");
        Vungle.Consent consent = Vungle.Consent.OPTED_IN;
        instance.stopMeasure("Lcom/vungle/warren/Vungle$Consent;->OPTED_IN:Lcom/vungle/warren/Vungle$Consent;");
        return consent;
    }

    public static Vungle.Consent safedkConsentOptedOut() {
        Logger.d("Vungle|SafeDK: SField> Lcom/vungle/warren/Vungle$Consent;->OPTED_OUT:Lcom/vungle/warren/Vungle$Consent;");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return (Vungle.Consent) DexBridge.generateEmptyObject("Lcom/vungle/warren/Vungle$Consent;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle",
                "Lcom/vungle/warren/Vungle$Consent;->OPTED_OUT:Lcom/vungle/warren/Vungle$Consent;");
        Vungle.Consent consent = Vungle.Consent.OPTED_OUT;
        instance.stopMeasure("Lcom/vungle/warren/Vungle$Consent;->OPTED_OUT:Lcom/vungle/warren/Vungle$Consent;");
        return consent;
    }

    private static void safedkDispatchOnAdLoad(LoadAdCallback callback, String placementId) {
        // The fan-out to each ready listener also goes through this gate, so while the SDK is
        // disabled no listener hears of a load result.
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/LoadAdCallback;->onAdLoad(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle", "Lcom/vungle/warren/LoadAdCallback;->onAdLoad(Ljava/lang/String;)V");
        callback.onAdLoad(placementId);
        instance.stopMeasure("Lcom/vungle/warren/LoadAdCallback;->onAdLoad(Ljava/lang/String;)V");
    }

    private static void safedkDispatchOnError(LoadAdCallback callback, String placementId,
            Throwable throwable) {
        Logger.d("Vungle|SafeDK: Call> Lcom/vungle/warren/LoadAdCallback;->onError(Ljava/lang/String;Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.vungle")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.vungle",
                "Lcom/vungle/warren/LoadAdCallback;->onError(Ljava/lang/String;Ljava/lang/Throwable;)V");
        callback.onError(placementId, throwable);
        instance.stopMeasure("Lcom/vungle/warren/LoadAdCallback;->onError(Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    final void updateConsent() {
        // ACCEPTED maps to opted in and DECLINED to opted out; any other value, including null,
        // sends nothing.
        if (this.consent == ConsentStatus.ACCEPTED) {
            safedkUpdateConsentStatus(safedkConsentOptedIn(), "");
        } else if (this.consent == ConsentStatus.DECLINED) {
            safedkUpdateConsentStatus(safedkConsentOptedOut(), "");
        }
    }

    public final synchronized void addRequest(VungleAdEventListener vungleAdEventListener) {
        // After init has succeeded the listener goes straight to the ready set; before that it is
        // queued, and init is started unless it is already running.
        if (this.initialized){
            this.readyRequests.add(vungleAdEventListener);
        } else {
            this.pendingRequests.add(vungleAdEventListener);
            this.initSdk();
        }
    }

    public final synchronized void requestAd(String placementId) {
        if (this.initialized){
            // Loads use the helper's own loadListener rather than the caller's, so a result
            // reaches a caller only through the fan-out to ready listeners.
            safedkLoadAd(placementId, this.loadListener);
        } else {
            this.pendingPlacements.add(placementId);
            this.initSdk();
        }
    }

    public final synchronized void removeRequest(VungleAdEventListener vungleAdEventListener) {
        // Removing a listener that is in neither set has no effect; after init it also leaves the
        // ready set, so broadcasts stop reaching it.
        this.pendingRequests.remove(vungleAdEventListener);
        if (this.initialized) {
            this.readyRequests.remove(vungleAdEventListener);
        }
    }

    private final InitCallback initListener = new InitCallback() {

        @Override
        public final void onSuccess() {
            try {
                // The same lock as the synchronized methods, so no request changes the sets
                // meanwhile.
                synchronized (VungleLoadHelper.this) {
                    // initialized is set before the drains so the requestAd calls in the second
                    // loop go straight to loadAd; were it still false, requestAd would add to
                    // pendingPlacements while that set is being iterated. The monitor is
                    // reentrant, so those synchronized calls do not block on the lock already held
                    // here.
                    VungleLoadHelper.this.initialized = true;
                    VungleLoadHelper.this.initializing = false;

                    // For example, listeners X and Y and placements A and B queued before init end
                    // with X and Y ready, loads started for A and B, and both pending sets empty.
                    Iterator<VungleAdEventListener> iterator = VungleLoadHelper.this.pendingRequests.iterator();
                    while (iterator.hasNext()) {
                        VungleLoadHelper.this.readyRequests.add(iterator.next());
                        iterator.remove();
                    }

                    Iterator<String> iteratorPlacements = VungleLoadHelper.this.pendingPlacements.iterator();
                    while (iteratorPlacements.hasNext()) {
                        VungleLoadHelper.this.requestAd(iteratorPlacements.next());
                        iteratorPlacements.remove();
                    }
                }
            } catch (Throwable t) {
                ErrorReportingHelper.report("VungleLoadHelper#initListener.onSuccess", t);
            }
        }

        // Auto-cache notifications are ignored; this helper starts loads only in requestAd.
        @Override
        public final void onAutoCacheAdAvailable(String placementId) {
            // NO-OP
        }

        // On init failure the next request starts init again; queued requests wait for it.
        @Override
        public final void onError(Throwable throwable) {
            // Cleared under the monitor so that a request on another thread sees the flag down and
            // initSdk can start init again.
            synchronized (VungleLoadHelper.this) {
                VungleLoadHelper.this.initializing = false;
            }
        }
    };

    final LoadAdCallback loadListener = new LoadAdCallback() {

        @Override
        public final void onAdLoad(String placementId) {
            try {
                synchronized (VungleLoadHelper.this) {
                    // Iterates over a copy because a listener's handling may, on this thread and
                    // through the reentrant monitor, call addRequest or removeRequest, which would
                    // otherwise change readyRequests mid-iteration.
                    HashSet<VungleAdEventListener> clonedSet = new HashSet<>(VungleLoadHelper.this.readyRequests);
                    Iterator<VungleAdEventListener> iterator = clonedSet.iterator();
                    while (iterator.hasNext()) {
                        // Every ready listener gets every placement's result and ignores ids other
                        // than its own: with listeners for A and B, a load of B reaches both and
                        // only B's acts on it.
                        safedkDispatchOnAdLoad(iterator.next().loadListener, placementId);
                    }
                }
            } catch (Throwable t) {
                AdLogger.error("VungleLoadHelper.loadAdCallback.onAdLoad", t);
                ErrorReportingHelper.report("VungleLoadHelper.loadAdCallback.onAdLoad", t);
            }
        }

        @Override
        public final void onError(String placementId, Throwable throwable) {
            try {
                synchronized (VungleLoadHelper.this) {
                    // Load errors fan out the same way, and only the listener whose placement
                    // matches reports the error.
                    HashSet<VungleAdEventListener> clonedSet = new HashSet<>(VungleLoadHelper.this.readyRequests);
                    Iterator<VungleAdEventListener> iterator = clonedSet.iterator();
                    while (iterator.hasNext()) {
                        safedkDispatchOnError(iterator.next().loadListener, placementId, throwable);
                    }
                }
            } catch (Throwable t) {
                AdLogger.error("VungleLoadHelper.loadAdCallback.onError", t);
                ErrorReportingHelper.report("VungleLoadHelper.loadAdCallback.onError", t);
            }
        }
    };
}
