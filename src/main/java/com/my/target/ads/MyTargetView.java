/*
 * Hosts a standard banner ad inside a RelativeLayout. init builds one AdConfig from a slot id, a
 * size code and a refresh flag. load, loadFromBid or handleSection then start an AdLoader whose
 * result comes back through handleResult, which reports failures to the listener through onNoAd
 * and, on success, replaces any StandardAdEngine with a new one built from this view and the
 * config. Window attach, detach and focus changes are stored or forwarded to the current engine.
 * Each public method logs its call and, only when DexBridge.isSDKEnabled("com.my.target") passes,
 * times itself with StartTimeStats and runs the matching safedk_ method; otherwise it returns a
 * default.
 */
package com.my.target.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.my.target.AdConfig;
import com.my.target.AdLoader;
import com.my.target.DebugLog;
import com.my.target.StandardAdEngine;
import com.my.target.StandardAdSection;
import com.my.target.common.CustomParams;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * MyTargetView is an ad view for the standard banner formats
 * (Banner 320x50, 300x250 and 728x90).
 */
public final class MyTargetView extends RelativeLayout {

    /**
     * Sets the static DebugLog.enabled switch, which is shared by every instance rather than held
     * per view; the confirming debug line is written only on the enable path.
     */
    public static void safedk_MyTargetView_setDebugMode_6762342338fe6bc204f221ac37192e32(boolean enabled) {
        DebugLog.enabled = enabled;
        if (enabled) {
            DebugLog.debug("Debug mode enabled");
        }
    }

    /**
     * Ad sizes for MyTargetView configuration
     */
    public interface AdSize {
        /**
         * These codes are what the switch in init matches; any other int falls to the default
         * branch there and selects the standard_320x50 config name.
         */
        int BANNER_320x50 = 0;
        int BANNER_300x250 = 1;
        int BANNER_728x90 = 2;
    }

    /**
     * Listener for MyTargetView ad events.
     */
    public interface MyTargetViewListener {
        /**
         * Called if ad has been successfully loaded.
         *
         * @param myTargetView source of ad
         */
        void onLoad(@NonNull MyTargetView myTargetView);

        /**
         * Called if ad has not been loaded.
         *
         * @param reason       reason to fail
         * @param myTargetView source of ad
         */
        void onNoAd(@NonNull String reason, @NonNull MyTargetView myTargetView);

        /**
         * Called if ad click was performed.
         *
         * @param myTargetView source of ad
         */
        void onClick(@NonNull MyTargetView myTargetView);

        /**
         * Called if ad has been shown.
         *
         * @param myTargetView source of ad
         */
        void onShow(@NonNull MyTargetView myTargetView);
    }

    /**
     * Holds the size code exactly as passed to init, even one that matches no constant, so
     * getAdSize can return 9 while the config was built with the standard_320x50 name.
     */
    private int adSize = AdSize.BANNER_320x50;
    /**
     * While this is null, handleResult returns at once for every result, successful or not, so no
     * engine is created and nothing is shown.
     */
    @Nullable
    private MyTargetViewListener listener;
    /**
     * Null until the first successful result, replaced by each later one and nulled by destroy;
     * readers copy it to a local before the null check and the call.
     */
    @Nullable
    private StandardAdEngine engine;
    /**
     * Built once by init and never rebuilt; while null, load, loadFromBid and handleSection only
     * log and return, and getCustomParams returns null.
     */
    @Nullable
    private AdConfig adConfig;
    /**
     * These three flags keep the caller's choices before adConfig exists and are copied into it by
     * init; after init the setters write both the field and adConfig. The constructors set all
     * three to true only when their gate check passes.
     */
    private boolean trackingEnvironmentEnabled;
    private boolean trackingLocationEnabled;
    private boolean mediationEnabled;
    /**
     * Tracks window attachment so an engine created later in handleResult can be given the current
     * state when it is built.
     */
    private boolean attached;

    /**
     * Delegates to a private constructor that takes an extra StartTimeStats argument its body does
     * not read, which keeps its signature distinct from this one; afterwards the call is logged
     * and its measure stopped.
     */
    public MyTargetView(@NonNull Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Used when the view is inflated from layout XML; the attributes reach RelativeLayout through
     * the private three-argument constructor.
     */
    public MyTargetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * Passes defStyleAttr on to RelativeLayout through the private four-argument constructor.
     */
    public MyTargetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Enables or disables debug logs
     */
    public static void setDebugMode(boolean isDebug) {
        // Shape shared by the public methods: log the call, then, only if DexBridge reports
        // "com.my.target" enabled, start a StartTimeStats measure, run the safedk_ method and stop
        // the measure under the same signature string. When the check fails, nothing is changed.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->setDebugMode(Z)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->setDebugMode(Z)V");
            safedk_MyTargetView_setDebugMode_6762342338fe6bc204f221ac37192e32(isDebug);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->setDebugMode(Z)V");
            return;
        }
    }

    /**
     * Destroy view.
     */
    public void destroy() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->destroy()V");
        // With the gate off, destroy does nothing, so the engine and listener stay in place.
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->destroy()V");
            safedk_MyTargetView_destroy_62bcb039b51c0ed8e9dd3f40572d9bfd();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->destroy()V");
            return;
        }
    }

    /**
     * Get current ad size
     */
    public int getAdSize() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->getAdSize()I");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->getAdSize()I");
            int result = safedk_MyTargetView_getAdSize_cd8b605abb2c97a5223648b9c630d448();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->getAdSize()I");
            return result;
        }
        // Fallback with the gate off is 0, which equals AdSize.BANNER_320x50, whatever size was
        // passed to init.
        return 0;
    }

    /**
     * @return instance of CustomParams, linked to this MyTargetView
     */
    @Nullable
    public CustomParams getCustomParams() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->getCustomParams()Lcom/my/target/common/CustomParams;");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->getCustomParams()Lcom/my/target/common/CustomParams;");
            CustomParams result = safedk_MyTargetView_getCustomParams_77bc687069cf0d1df1d687183ba089a3();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->getCustomParams()Lcom/my/target/common/CustomParams;");
            return result;
        }
        // With the gate off, the value comes from DexBridge.generateEmptyObject for the
        // CustomParams type instead of from adConfig.
        return (CustomParams) DexBridge.generateEmptyObject("Lcom/my/target/common/CustomParams;");
    }

    /**
     * Get user listener of the current view
     */
    @Nullable
    public MyTargetViewListener getListener() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->getListener()Lcom/my/target/ads/MyTargetView$MyTargetViewListener;");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->getListener()Lcom/my/target/ads/MyTargetView$MyTargetViewListener;");
            MyTargetViewListener result = safedk_MyTargetView_getListener_1043d2c62982b48224ef1affa5fb2a74();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->getListener()Lcom/my/target/ads/MyTargetView$MyTargetViewListener;");
            return result;
        }
        // Returns null with the gate off even if a listener was stored earlier.
        return null;
    }

    /**
     * Manual handling of Section object
     */
    final public void handleSection(@NonNull StandardAdSection section) {
        // Hands an already obtained section to the loader instead of requesting one by config;
        // init must still come first, since the loader is built with adConfig.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->handleSection(Lcom/my/target/dc;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->handleSection(Lcom/my/target/dc;)V");
            safedk_MyTargetView_handleSection_ecc3aa7ec2fce967cd5c03285e7163c4(section);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->handleSection(Lcom/my/target/dc;)V");
            return;
        }
    }

    /**
     * Initialization to load banner 320x50
     *
     * @param id -        banner id
     */
    public void init(int id) {
        // Worked path: init(42) runs init(42, true), which runs init(42, 0, true), giving size
        // code 0, the config name standard_320x50 and refresh on. Each hop goes back through a
        // public init, so each step is gated and timed on its own.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->init(I)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->init(I)V");
            safedk_MyTargetView_init_7958efb3d13dd4579f752d10720afdcf(id);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->init(I)V");
            return;
        }
    }

    /**
     * Initialization of MyTargetView
     *
     * @param id            - banner id
     * @param refreshAd     -        true if view should refresh ads
     */
    public void init(int id, boolean refreshAd) {
        // Keeps the 320x50 size by passing 0 as the size code.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->init(IZ)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->init(IZ)V");
            safedk_MyTargetView_init_6072ac6a82974befebc56222b03c727f(id, refreshAd);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->init(IZ)V");
            return;
        }
    }

    /**
     * Initialization of MyTargetView
     *
     * @param id             - banner id
     * @param adSize         - {@link AdSize} of view
     */
    public void init(int id, int adSize) {
        // Defaults refresh to true; the three-argument form is the only way to start with refresh
        // off.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->init(II)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->init(II)V");
            safedk_MyTargetView_init_7db09386a7bfa749cbb5335d7f608837(id, adSize);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->init(II)V");
            return;
        }
    }

    /**
     * Initialization of MyTargetView
     *
     * @param id            - banner id
     * @param adSize        - {@link AdSize} of view
     * @param refreshAd     -        true if view should refresh ads
     */
    public void init(int id, int adSize, boolean refreshAd) {
        // Only the first call that passes the gate has an effect; once adConfig exists later calls
        // return at once, so neither id nor size can be changed on this view.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->init(IIZ)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->init(IIZ)V");
            safedk_MyTargetView_init_1e0a4f16058d00a303a02f6b82d75a88(id, adSize, refreshAd);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->init(IIZ)V");
            return;
        }
    }

    /**
     * Check if mediation is enabled
     *
     * @return true if mediation is enabled
     */
    public boolean isMediationEnabled() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->isMediationEnabled()Z");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->isMediationEnabled()Z");
            boolean result = safedk_MyTargetView_isMediationEnabled_b5c9f4e64b19e23cc72aaf53b4f1b17a();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->isMediationEnabled()Z");
            return result;
        }
        // Reports false whenever the gate is off, whatever the field holds.
        return false;
    }

    /**
     * @return true if environment tracking enabled
     */
    public boolean isTrackingEnvironmentEnabled() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->isTrackingEnvironmentEnabled()Z");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->isTrackingEnvironmentEnabled()Z");
            boolean result = safedk_MyTargetView_isTrackingEnvironmentEnabled_172a355e1f47efc5da45f241a4bbbbca();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->isTrackingEnvironmentEnabled()Z");
            return result;
        }
        // Same gate fallback as the mediation getter: false regardless of the stored flag.
        return false;
    }

    /**
     * @return true if location tracking enabled
     */
    public boolean isTrackingLocationEnabled() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->isTrackingLocationEnabled()Z");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->isTrackingLocationEnabled()Z");
            boolean result = safedk_MyTargetView_isTrackingLocationEnabled_713c6a2c828bd7d8ac66e8b4186d90ee();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->isTrackingLocationEnabled()Z");
            return result;
        }
        return false;
    }

    /**
     * Load data to view
     */
    final public void load() {
        // Starts a new AdLoader on every call; a call before init is logged and ignored, and every
        // result that arrives, from this or an overlapping call, goes through handleResult.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->load()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->load()V");
            safedk_MyTargetView_load_8860e2dda7437d547291bbe2d64fa677();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->load()V");
            return;
        }
    }

    /**
     * Load ad from given bid id
     */
    public void loadFromBid(@NonNull String bidData) {
        // Stores the bid in adConfig and turns refresh off for the life of this view, because
        // adConfig is never rebuilt and nothing shown sets refresh back on.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->loadFromBid(Ljava/lang/String;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->loadFromBid(Ljava/lang/String;)V");
            safedk_MyTargetView_loadFromBid_6fb2b44f7f5bedd15032344cb2e632be(bidData);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->loadFromBid(Ljava/lang/String;)V");
            return;
        }
    }

    /**
     * With the gate on, the safedk_ method calls super itself, so the return keeps super from
     * running twice; with it off only super runs and the attached flag is not updated.
     */
    @Override
    protected void onAttachedToWindow() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->onAttachedToWindow()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->onAttachedToWindow()V");
            safedk_MyTargetView_onAttachedToWindow_7738b36eeb8ed0925ff99b9033e9023f();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->onAttachedToWindow()V");
            return;
        }
        super.onAttachedToWindow();
    }

    /**
     * Mirrors onAttachedToWindow: super runs exactly once on either path, and with the gate off
     * the engine is not told of the detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->onDetachedFromWindow()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->onDetachedFromWindow()V");
            safedk_MyTargetView_onDetachedFromWindow_33a2753788c812e6812dd8d3027d9005();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->onDetachedFromWindow()V");
            return;
        }
        super.onDetachedFromWindow();
    }

    /**
     * With the gate off the view measures as 0 by 0 and takes no space in layout; otherwise
     * RelativeLayout measures normally. No logging or timing is done here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Forwards window focus changes to the ad engine.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // With the gate on, the safedk_ method calls super before forwarding, so super again runs
        // exactly once on either path.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->onWindowFocusChanged(Z)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->onWindowFocusChanged(Z)V");
            safedk_MyTargetView_onWindowFocusChanged_a547fe6277b9b326a0816ef18b0d151a(hasFocus);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->onWindowFocusChanged(Z)V");
            return;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Set view listener
     */
    public void setListener(@Nullable MyTargetViewListener listener) {
        // With the gate off the listener is not stored, so results handled later with the gate on
        // find none.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->setListener(Lcom/my/target/ads/MyTargetView$MyTargetViewListener;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->setListener(Lcom/my/target/ads/MyTargetView$MyTargetViewListener;)V");
            safedk_MyTargetView_setListener_a61af995fcad5827eb757efc3ef37822(listener);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->setListener(Lcom/my/target/ads/MyTargetView$MyTargetViewListener;)V");
            return;
        }
    }

    /**
     * Set true or false to enable or disable mediation
     *
     * @param mediationEnabled - mediation state
     */
    public void setMediationEnabled(boolean mediationEnabled) {
        // With the gate off neither the field nor adConfig is touched.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->setMediationEnabled(Z)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->setMediationEnabled(Z)V");
            safedk_MyTargetView_setMediationEnabled_ff2a0d4c0aa6413ca4a3fce4640f130c(mediationEnabled);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->setMediationEnabled(Z)V");
            return;
        }
    }

    /**
     * Set true to allow environment tracking by myTarget
     */
    public void setTrackingEnvironmentEnabled(boolean environmentTrackingEnabled) {
        // Same gating as the other setters; the change reaches adConfig only after init.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->setTrackingEnvironmentEnabled(Z)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->setTrackingEnvironmentEnabled(Z)V");
            safedk_MyTargetView_setTrackingEnvironmentEnabled_6b17e87251e8fb1a49a699914fb30d27(environmentTrackingEnabled);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->setTrackingEnvironmentEnabled(Z)V");
            return;
        }
    }

    /**
     * Set true to allow location tracking by myTarget
     */
    public void setTrackingLocationEnabled(boolean locationTrackingEnabled) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->setTrackingLocationEnabled(Z)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->setTrackingLocationEnabled(Z)V");
            safedk_MyTargetView_setTrackingLocationEnabled_035b34b64aafa25f66131f9b4d5ad5d1(locationTrackingEnabled);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->setTrackingLocationEnabled(Z)V");
            return;
        }
    }

    /**
     * Reached only from the AdLoader callbacks; it passes the same gate, so with the gate off a
     * delivered result is dropped without notifying the listener.
     */
    private void handleResult(@Nullable StandardAdSection result, @Nullable String errorReason) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;->handleResult(Lcom/my/target/dc;Ljava/lang/String;)V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/ads/MyTargetView;->handleResult(Lcom/my/target/dc;Ljava/lang/String;)V");
            safedk_MyTargetView_handleResult_3a1b2f86987fbccef79402e9caa2d073(result, errorReason);
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/ads/MyTargetView;->handleResult(Lcom/my/target/dc;Ljava/lang/String;)V");
            return;
        }
    }

    /**
     * When startMeasureIfSDKEnabled returns false, the constructor returns before setting the
     * flags, so tracking and mediation keep the Java default false instead of true.
     */
    private MyTargetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, StartTimeStats startTimeStats) {
        super(context, attrs, defStyleAttr);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            return;
        }
        trackingEnvironmentEnabled = true;
        trackingLocationEnabled = true;
        mediationEnabled = true;
        DebugLog.info("MyTargetView created. Version: 5.4.7");
    }

    /**
     * Same early return as the other private constructors, here for the inflation path.
     */
    private MyTargetView(@NonNull Context context, @Nullable AttributeSet attrs, StartTimeStats startTimeStats) {
        super(context, attrs);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V")) {
            return;
        }
        trackingEnvironmentEnabled = true;
        trackingLocationEnabled = true;
        mediationEnabled = true;
        DebugLog.info("MyTargetView created. Version: 5.4.7");
    }

    /**
     * Same early return as the other private constructors, here for the context-only path.
     */
    private MyTargetView(@NonNull Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/ads/MyTargetView;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        trackingEnvironmentEnabled = true;
        trackingLocationEnabled = true;
        mediationEnabled = true;
        DebugLog.info("MyTargetView created. Version: 5.4.7");
    }

    /**
     * Destroys the engine before nulling the field; adConfig is kept, so load still works after
     * destroy, though results are ignored until setListener is called again.
     */
    public void safedk_MyTargetView_destroy_62bcb039b51c0ed8e9dd3f40572d9bfd() {
        StandardAdEngine engine = this.engine;
        if (engine != null) {
            engine.destroy();
            this.engine = null;
        }
        // Clearing the listener also makes handleResult ignore any load still in flight.
        listener = null;
    }

    public int safedk_MyTargetView_getAdSize_cd8b605abb2c97a5223648b9c630d448() {
        return adSize;
    }

    @Nullable
    public CustomParams safedk_MyTargetView_getCustomParams_77bc687069cf0d1df1d687183ba089a3() {
        // Null before init; after init, whatever adConfig.getCustomParams returns.
        AdConfig config;
        config = adConfig;
        return config != null ? config.getCustomParams() : null;
    }

    @Nullable
    public MyTargetViewListener safedk_MyTargetView_getListener_1043d2c62982b48224ef1affa5fb2a74() {
        return listener;
    }

    private void safedk_MyTargetView_handleResult_3a1b2f86987fbccef79402e9caa2d073(@Nullable StandardAdSection result, @Nullable String errorReason) {
        // The listener check comes first, so without one even a successful section creates no
        // engine.
        if (listener == null) {
            // listener is not set, skip
            return;
        }

        // A null section or a missing config counts as no ad, and a null reason becomes "no ad",
        // so onNoAd always receives a non-null string.
        if (result == null || adConfig == null) {
            listener.onNoAd(errorReason == null ? "no ad" : errorReason, this);
            return;
        }

        // Each successful result creates a new engine and replaces the reference held here; the
        // previous one is destroyed, so its banner and refresh end.
        if (engine != null) {
            engine.destroy();
        }
        // The new engine is built from this view and adConfig, then told the attached state before
        // it receives the section, so it starts knowing whether the view is in a window.
        engine = StandardAdEngine.create(this, adConfig);
        engine.setAttached(attached);
        engine.handleSection(result);
        // Clears the bid after a successful use; after a no-ad result the bid stays set and a
        // later plain load still carries it.
        if (adConfig != null) {
            adConfig.setBidId(null);
        }
    }

    public void safedk_MyTargetView_handleSection_ecc3aa7ec2fce967cd5c03285e7163c4(StandardAdSection section) {
        // handleSection needs init first because the loader takes adConfig.
        if (adConfig == null) {
            DebugLog.debug("MyTargetView is not initialized");
            return;
        }
        // AdLoader.forSection wraps the given section with the config; its listener sends the
        // result through handleResult, the same path that load uses.
        AdLoader.forSection(section, adConfig)
                .setListener(new AdLoader.Listener<StandardAdSection>() {
                    @Override
                    public void onResult(@Nullable StandardAdSection result, @Nullable String errorReason) {
                        handleResult(result, errorReason);
                    }
                }).load(getContext());
    }

    public void safedk_MyTargetView_init_7958efb3d13dd4579f752d10720afdcf(int id) {
        // The refresh default of true is chosen here; the size default comes from the next
        // overload.
        init(id, true);
    }

    public void safedk_MyTargetView_init_6072ac6a82974befebc56222b03c727f(int id, boolean refreshAd) {
        init(id, 0, refreshAd);
    }

    public void safedk_MyTargetView_init_7db09386a7bfa749cbb5335d7f608837(int id, int adSize) {
        init(id, adSize, true);
    }

    public void safedk_MyTargetView_init_1e0a4f16058d00a303a02f6b82d75a88(int id, int adSize, boolean refreshAd) {
        // Guards against re-initialization, which keeps adConfig fixed once built and makes every
        // later init a no-op.
        if (adConfig != null) {
            return;
        }

        // Stored before the switch, so an unknown code is kept as given even though the config
        // name falls back.
        this.adSize = adSize;

        String adConfigString;
        // Example: code 1 gives standard_300x250, code 2 gives standard_728x90, while 0 or any
        // other value such as 9 gives standard_320x50.
        switch (adSize) {
            case AdSize.BANNER_300x250:
                adConfigString = "standard_300x250";
                break;
            case AdSize.BANNER_728x90:
                adConfigString = "standard_728x90";
                break;
            case AdSize.BANNER_320x50:
            default:
                adConfigString = "standard_320x50";
                break;
        }

        // Copies the flags set so far into the new config; later changes go through the setters,
        // which keep field and adConfig in step.
        adConfig = AdConfig.newConfig(id, adConfigString);
        adConfig.setTrackingEnvironmentEnabled(trackingEnvironmentEnabled);
        adConfig.setTrackingLocationEnabled(trackingLocationEnabled);
        adConfig.setMediationEnabled(mediationEnabled);
        // Refresh is set only here and in loadFromBid, which turns it off.
        adConfig.setRefreshAd(refreshAd);

        DebugLog.debug("MyTargetView initialized");
    }

    public void safedk_MyTargetView_load_8860e2dda7437d547291bbe2d64fa677() {
        // Before init this logs and returns without calling the listener, so no onNoAd is
        // reported.
        if (adConfig == null) {
            DebugLog.debug("MyTargetView is not initialized");
            return;
        }

        // Each call builds its own loader from adConfig; a later success replaces the engine
        // created by an earlier one.
        AdLoader.forConfig(adConfig).setListener(new AdLoader.Listener<StandardAdSection>() {
            @Override
            public void onResult(@Nullable StandardAdSection result, @Nullable String errorReason) {
                handleResult(result, errorReason);
            }
        }).load(getContext());
    }

    public void safedk_MyTargetView_loadFromBid_6fb2b44f7f5bedd15032344cb2e632be(String bidId) {
        if (adConfig == null) {
            DebugLog.debug("MyTargetView is not initialized");
            return;
        }

        // The bid stays in adConfig until handleResult clears it after a successful result.
        adConfig.setBidId(bidId);
        adConfig.setRefreshAd(false);
        // Calls the public load, which passes the gate again and is timed as its own call.
        load();
    }

    protected void safedk_MyTargetView_onAttachedToWindow_7738b36eeb8ed0925ff99b9033e9023f() {
        // Calls super first so the view is attached before the engine hears of it.
        super.onAttachedToWindow();
        // Set even with no engine yet, so an engine created later by handleResult starts attached.
        attached = true;
        StandardAdEngine engine = this.engine;
        if (engine != null) {
            engine.setAttached(true);
        }
    }

    protected void safedk_MyTargetView_onDetachedFromWindow_33a2753788c812e6812dd8d3027d9005() {
        super.onDetachedFromWindow();
        // Cleared even with no engine, so a result arriving while detached builds an engine told
        // it is not attached.
        attached = false;
        StandardAdEngine engine = this.engine;
        if (engine != null) {
            engine.setAttached(false);
        }
    }

    public void safedk_MyTargetView_onWindowFocusChanged_a547fe6277b9b326a0816ef18b0d151a(boolean hasFocus) {
        // Focus is not stored, so an engine created after this call does not learn of earlier
        // focus changes.
        super.onWindowFocusChanged(hasFocus);
        StandardAdEngine engine = this.engine;
        if (engine != null) {
            engine.onWindowFocusChanged(hasFocus);
        }
    }

    public void safedk_MyTargetView_setListener_a61af995fcad5827eb757efc3ef37822(MyTargetViewListener listener) {
        // Accepts null, which makes handleResult drop every later result.
        this.listener = listener;
    }

    public void safedk_MyTargetView_setMediationEnabled_ff2a0d4c0aa6413ca4a3fce4640f130c(boolean enabled) {
        this.mediationEnabled = enabled;
        // Before init only the field changes; init copies it into the new config.
        if (adConfig != null) {
            adConfig.setMediationEnabled(enabled);
        }
    }

    public boolean safedk_MyTargetView_isMediationEnabled_b5c9f4e64b19e23cc72aaf53b4f1b17a() {
        // Returns the field; the setters keep it equal to the value written into adConfig.
        return mediationEnabled;
    }

    public void safedk_MyTargetView_setTrackingEnvironmentEnabled_6b17e87251e8fb1a49a699914fb30d27(boolean enabled) {
        // Same pattern as the mediation setter: field always, adConfig only after init.
        trackingEnvironmentEnabled = enabled;
        if (adConfig != null) {
            adConfig.setTrackingEnvironmentEnabled(enabled);
        }
    }

    public boolean safedk_MyTargetView_isTrackingEnvironmentEnabled_172a355e1f47efc5da45f241a4bbbbca() {
        return trackingEnvironmentEnabled;
    }

    public void safedk_MyTargetView_setTrackingLocationEnabled_035b34b64aafa25f66131f9b4d5ad5d1(boolean enabled) {
        // Same pattern: field always, adConfig only after init.
        this.trackingLocationEnabled = enabled;
        if (adConfig != null) {
            adConfig.setTrackingLocationEnabled(enabled);
        }
    }

    public boolean safedk_MyTargetView_isTrackingLocationEnabled_713c6a2c828bd7d8ac66e8b4186d90ee() {
        // Returns the field kept in step with adConfig by the setter above.
        return trackingLocationEnabled;
    }
}
