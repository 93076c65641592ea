/*
 * Runs a myTarget interstitial through the mediation interstitial API. loadConfig parses JSON into
 * MyTargetOptions and setActivity supplies the context; loadAd then tears down any previous ad and
 * creates, hooks and loads a new InterstitialAd, and showAd displays it once isAdLoaded is true.
 * The anonymous adListener splits SDK events between notifier, which reports load results to the
 * AdapterListener, and the MediationEventHandler, which hears about display, dismissal and clicks.
 * checkIntegration validates the app manifest through the same activity.
 */
package com.bribetra.sdk.mediation.mytarget;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.exception.config.MissingConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationSession;
import com.bribetra.sdk.mediation.interstitial.MediationAdapterApi;
import com.bribetra.sdk.mediation.interstitial.MediationEventHandler;
import com.bribetra.sdk.util.manifest.ManifestChecker;
import com.my.target.ads.InterstitialAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MyTargetInterstitialAdapter implements MediationAdapterApi {

    /**
     * Receives load success and failure; its listener field is filled by setAdapterListener.
     */
    AdEventNotifier notifier = new AdEventNotifier(this);
    /**
     * Supplies the ad's context in loadAd and the manifest source in checkIntegration, so
     * setActivity must come before either.
     */
    Activity activity = null;
    /**
     * Receives show, close and click events, and each of them is skipped while this is null.
     */
    MediationEventHandler callback = null;
    /**
     * Set by onLoad and cleared by loadAd; destroy leaves it, so isAdLoaded also checks the ad
     * reference.
     */
    boolean loaded = false;
    private MyTargetOptions options = null;
    /**
     * Named in MissingConfigException and returned as the mediation session.
     */
    private MediationProvider adapterProvider = null;
    private InterstitialAd interstitial = null;
    private InterstitialAd.InterstitialAdListener adListener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd ad) {
            // Set before the notifier runs, so isAdLoaded is already true while the load is
            // reported.
            MyTargetInterstitialAdapter.this.loaded = true;
            MyTargetInterstitialAdapter.this.notifier.onLoaded();
        }

        @Override
        public void onNoAd(String reason, InterstitialAd ad) {
            // The reason is forwarded as given, and loaded remains false from loadAd.
            MyTargetInterstitialAdapter.this.notifier.onLoadFailed(reason);
        }

        @Override
        public void onDisplay(InterstitialAd ad) {
            // Display, dismissal and click each reach the handler only when one is set; close and
            // click also pass this adapter as the source.
            if (MyTargetInterstitialAdapter.this.callback != null) {
                MyTargetInterstitialAdapter.this.callback.onAdShown();
            }
        }

        @Override
        public void onDismiss(InterstitialAd ad) {
            if (MyTargetInterstitialAdapter.this.callback != null) {
                MyTargetInterstitialAdapter.this.callback.onAdClosed(MyTargetInterstitialAdapter.this);
            }
        }

        // Video completion is not reported to anyone.
        @Override
        public void onVideoCompleted(InterstitialAd ad) {
        }

        @Override
        public void onClick(InterstitialAd ad) {
            if (MyTargetInterstitialAdapter.this.callback != null) {
                MyTargetInterstitialAdapter.this.callback.onAdClicked(MyTargetInterstitialAdapter.this);
            }
        }
    };

    public MyTargetInterstitialAdapter(MediationProvider provider) {
        super();
        this.adapterProvider = provider;
    }

    // SafeDK-instrumented SDK calls: each is logged, skipped while the SDK is disabled, and timed.
    public static void safeDkDestroy(InterstitialAd ad) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/InterstitialAd;->destroy()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/ads/InterstitialAd;->destroy()V");
        ad.destroy();
        instance.stopMeasure("Lcom/my/target/ads/InterstitialAd;->destroy()V");
    }

    public static InterstitialAd safeDkCreate(int slotId, Context context) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/InterstitialAd;-><init>(ILandroid/content/Context;)V");
        // Unlike the void wrappers, this one returns null when the SDK is disabled. The wrappers
        // called after it then also return early, so no call touches the null ad and isAdLoaded
        // stays false.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/ads/InterstitialAd;-><init>(ILandroid/content/Context;)V");
        InterstitialAd ad = new InterstitialAd(slotId, context);
        instance.stopMeasure("Lcom/my/target/ads/InterstitialAd;-><init>(ILandroid/content/Context;)V");
        return ad;
    }

    public static void safeDkLoad(InterstitialAd ad) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/InterstitialAd;->load()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/ads/InterstitialAd;->load()V");
        ad.load();
        instance.stopMeasure("Lcom/my/target/ads/InterstitialAd;->load()V");
    }

    public static void safeDkSetListener(InterstitialAd ad, InterstitialAd.InterstitialAdListener listener) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/InterstitialAd;->setListener(Lcom/my/target/ads/InterstitialAd$InterstitialAdListener;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/ads/InterstitialAd;->setListener(Lcom/my/target/ads/InterstitialAd$InterstitialAdListener;)V");
        ad.setListener(listener);
        instance.stopMeasure("Lcom/my/target/ads/InterstitialAd;->setListener(Lcom/my/target/ads/InterstitialAd$InterstitialAdListener;)V");
    }

    public static void safeDkShow(InterstitialAd ad) {
        Logger.d("myTarget|SafeDK: Call> Lcom/my/target/ads/InterstitialAd;->show()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/ads/InterstitialAd;->show()V");
        ad.show();
        instance.stopMeasure("Lcom/my/target/ads/InterstitialAd;->show()V");
    }

    @Override
    public void loadConfig(JSONObject json) throws ConfigException {
        if (json == null) {
            // A missing config is rejected with the provider's network name, and a present one
            // replaces any earlier options.
            throw new MissingConfigException(this.adapterProvider.getNetworkName());
        }
        this.options = new MyTargetOptions(json);
    }

    @Override
    public MediationAdData getAdData() {
        return this.options;
    }

    @Override
    public void setAdapterListener(AdapterListener listener) {
        this.notifier.listener = listener;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setEventHandler(MediationEventHandler callback) {
        this.callback = callback;
    }

    @Override
    public void checkIntegration() {
        // The checker is labelled for this network and reads the manifest through the activity set
        // by setActivity.
        ManifestChecker checker = new ManifestChecker("MailRu", this.activity);

        checker.requirePermission("android.permission.INTERNET");
        checker.requirePermission("android.permission.ACCESS_NETWORK_STATE");

        Map<String, String> params = new HashMap<>();
        // The MyTargetActivity entry is checked against this configChanges value.
        params.put("android:configChanges", "keyboard|keyboardHidden|orientation|screenLayout|uiMode|screenSize|smallestScreenSize");

        checker.requireActivity("com.my.target.ads.MyTargetActivity", params);

        // check is called last, after both permissions and the activity requirement have been
        // registered.
        checker.check();
    }

    @Override
    public void loadAd() {
        // Needs options and the activity set beforehand; the slot id is narrowed to int, and a
        // previous interstitial is destroyed first.
        this.destroy();
        this.loaded = false;
        this.interstitial = safeDkCreate((int) this.options.slotId, this.activity);
        // The listener is attached before load, so the onLoad or onNoAd outcome reaches
        // adListener.
        safeDkSetListener(this.interstitial, this.adListener);
        safeDkLoad(this.interstitial);

    }

    @Override
    public boolean isAdLoaded() {
        // An ad that was destroyed or never created reads as not loaded, whatever the flag says.
        return this.interstitial != null && this.loaded;
    }

    @Override
    public void showAd() {
        // Call only after isAdLoaded returns true, because with the SDK enabled the interstitial
        // is dereferenced here.
        safeDkShow(this.interstitial);
    }

    @Override
    public boolean isSupported(int width) {
        // No width is supported, and setAdSize ignores its argument, so interstitials take no size
        // here.
        return false;
    }

    @Override
    public void setAdSize(MediationAdSize adSize) {
    }

    @Override
    public void destroy() {
        // The listener is cleared first, so adListener is no longer registered on the ad being
        // destroyed.
        if (this.interstitial != null) {
            safeDkSetListener(this.interstitial, null);
            safeDkDestroy(this.interstitial);
        }
        // Clearing the reference makes isAdLoaded false and lets loadAd, which calls destroy
        // first, start with no ad held.
        this.interstitial = null;
    }

    @Override
    public MediationSession getMediationSession() {
        return this.adapterProvider;
    }

}
