/*
 * Wraps a banner ad view so that each public operation is logged, gated on a per-package enable
 * switch, and timed. Each overridden method logs its own descriptor and then asks
 * DexBridge.isSDKEnabled whether the package is on. When it is, the method brackets a call to a
 * matching safedk_ helper with StartTimeStats.startMeasure and stopMeasure, and the helper
 * forwards to the AdViewBase implementation. When it is off, setters and lifecycle calls go
 * straight to the superclass without timing, getters call the superclass but return null or a
 * DexBridge placeholder, and measuring reports a zero size. Construction is timed across the
 * superclass constructor by starting the measure inside an argument expression and stopping it
 * after the chained constructor returns.
 */
package com.yandex.mobile.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.yandex.mobile.ads.impl.AdViewBase;
import com.yandex.mobile.ads.impl.BannerSettings;
import com.yandex.mobile.ads.impl.a;

/**
 * Every public override below keeps the same order: log, check the enable switch, start the
 * measure, delegate, stop the measure. The disabled branch always returns before any
 * StartTimeStats call is made.
 */
public final class AdView extends AdViewBase {
    /**
     * The trailing StartTimeStats parameter only gives each private constructor a signature
     * distinct from the public one with the same leading parameters. Java allows no statement
     * before super(...), so the logging and the measure start run inside beginConstruction, as the
     * first argument's expression, before AdViewBase's constructor body executes.
     */
    private AdView(Context context, AttributeSet attributeSet, int defStyleAttr, StartTimeStats startTimeStats) {
        super(beginConstruction(context,
                "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
                "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"),
                attributeSet, defStyleAttr);
    }

    /**
     * Same pattern for the two-argument form: beginConstruction logs, starts the measure under the
     * package-prefixed descriptor, and hands the context unchanged to AdViewBase.
     */
    private AdView(Context context, AttributeSet attributeSet, StartTimeStats startTimeStats) {
        super(beginConstruction(context,
                "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"),
                attributeSet);
    }

    /**
     * Single-argument form. beginConstruction returns the context as given, so AdViewBase receives
     * exactly what the caller passed.
     */
    private AdView(Context context, StartTimeStats startTimeStats) {
        super(beginConstruction(context,
                "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;)V",
                "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;)V"));
    }

    public AdView(@NonNull Context context) {
        // Call order for new AdView(context): loggedStats logs once, then the private
        // constructor's beginConstruction logs again and starts the measure, then AdViewBase's
        // constructor runs, and only then does the stopMeasure below execute.
        this(context, loggedStats("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;)V"));
        // The stop key is the bare descriptor, without the "com.yandex.mobile.ads|" prefix that
        // was passed when the measure was started. It is called with no enable check.
        StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;)V");
    }

    public AdView(Context context, AttributeSet attributeSet) {
        // Same three-step order as the single-argument public constructor, keyed by the
        // Context-plus-AttributeSet descriptor.
        this(context, attributeSet, loggedStats("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public AdView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Layout-inflation form with a default style attribute. The int is forwarded unchanged
        // through the private constructor to AdViewBase.
        this(context, attributeSet, defStyleAttr, loggedStats("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/AdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    // Logs the call and starts measuring before the superclass constructor runs.
    private static Context beginConstruction(Context context, String logMessage, String measureKey) {
        Logger.d(logMessage);
        // Unlike the method bodies below, this call performs no isSDKEnabled check of its own; the
        // decision is left to DexBridge.
        DexBridge.startMeasureIfSDKEnabled(measureKey);
        // The context is returned unchanged so that this helper can sit in the super(...) argument
        // position.
        return context;
    }

    // Logs the call and returns the stats instance before delegating to the private constructor.
    private static StartTimeStats loggedStats(String logMessage) {
        Logger.d(logMessage);
        // Returns the shared singleton; the caller uses the value only to pick the private
        // constructor overload.
        return StartTimeStats.getInstance();
    }

    @Override
    @NonNull
    protected final a createController(
            @NonNull Context context, @NonNull BannerSettings settings) {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->a(Landroid/content/Context;Lcom/yandex/mobile/ads/impl/b;)Lcom/yandex/mobile/ads/impl/a;");
        // When the package is disabled, no controller is built. DexBridge.generateEmptyObject
        // supplies a placeholder from the type descriptor of a, so the new a(...) in the helper at
        // the end of the class is never reached.
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            return (a) DexBridge.generateEmptyObject("Lcom/yandex/mobile/ads/impl/a;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->a(Landroid/content/Context;Lcom/yandex/mobile/ads/impl/b;)Lcom/yandex/mobile/ads/impl/a;");
        // Only this helper call is timed. An exception thrown from it propagates before
        // stopMeasure runs.
        a returnObject = safedk_AdView_a_834318c192ef9fc13e0f43e2a9fd82fc(context, settings);
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->a(Landroid/content/Context;Lcom/yandex/mobile/ads/impl/b;)Lcom/yandex/mobile/ads/impl/a;");
        return returnObject;
    }

    @Override
    public final void destroy() {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->destroy()V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // The disabled path still performs the superclass destroy, only untimed.
            super.destroy();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->destroy()V");
        // The helper calls AdViewBase.destroy directly. Calling this.destroy here would re-enter
        // this override.
        safedk_AdView_destroy_5720dac11e2480ce57c9b5e522fc67b5();
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->destroy()V");
    }

    @Override
    public final AdEventListener getAdEventListener() {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->getAdEventListener()Lcom/yandex/mobile/ads/AdEventListener;");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // The superclass getter is still called, but its result is discarded and the caller
            // receives null while the package is disabled.
            super.getAdEventListener();
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->getAdEventListener()Lcom/yandex/mobile/ads/AdEventListener;");
        // Enabled path returns whatever AdViewBase holds, which may be null if no listener was
        // ever set.
        AdEventListener returnAdEventListener = safedk_AdView_getAdEventListener_1fad79e23338c7d27f8cb733ea2d8665();
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->getAdEventListener()Lcom/yandex/mobile/ads/AdEventListener;");
        return returnAdEventListener;
    }

    @Override
    @Nullable
    public final AdSize getAdSize() {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->getAdSize()Lcom/yandex/mobile/ads/AdSize;");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            super.getAdSize();
            // Unlike getAdEventListener, the discarded value is replaced by a DexBridge
            // placeholder built from the AdSize type descriptor rather than by null.
            return (AdSize) DexBridge.generateEmptyObject("Lcom/yandex/mobile/ads/AdSize;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->getAdSize()Lcom/yandex/mobile/ads/AdSize;");
        AdSize returnObject = safedk_AdView_getAdSize_ad80b4852eaaa7d42e9991c91e97de70();
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->getAdSize()Lcom/yandex/mobile/ads/AdSize;");
        return returnObject;
    }

    @Override
    public final String getBlockId() {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->getBlockId()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            super.getBlockId();
            // Same placeholder approach, here built from the String type descriptor.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->getBlockId()Ljava/lang/String;");
        String returnStr = safedk_AdView_getBlockId_4d68158e3ad288e69c3470699831bb1b();
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->getBlockId()Ljava/lang/String;");
        return returnStr;
    }

    @Override
    @NonNull
    public final VideoController getVideoController() {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->getVideoController()Lcom/yandex/mobile/ads/VideoController;");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            super.getVideoController();
            // As with getAdEventListener, the superclass result is dropped and null is returned.
            return null;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->getVideoController()Lcom/yandex/mobile/ads/VideoController;");
        VideoController returnVideoController = safedk_AdView_getVideoController_aa4549051ef26e227f13bcbf27db5930();
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->getVideoController()Lcom/yandex/mobile/ads/VideoController;");
        return returnVideoController;
    }

    @Override
    public final void loadAd(AdRequest adRequest) {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->loadAd(Lcom/yandex/mobile/ads/AdRequest;)V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // A disabled package still forwards the request to AdViewBase.loadAd. Only the timing
            // is skipped, and the log line has already been written.
            super.loadAd(adRequest);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->loadAd(Lcom/yandex/mobile/ads/AdRequest;)V");
        safedk_AdView_loadAd_03920486e8f9dea3991f59705470a91d(adRequest);
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->loadAd(Lcom/yandex/mobile/ads/AdRequest;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike the other overrides, onMeasure neither logs nor times. When the package is
        // disabled the view reports 0 by 0, so it takes no space in its parent.
        // setMeasuredDimension must still be called, because Android requires onMeasure to set a
        // measured size before returning and throws IllegalStateException otherwise.
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            setMeasuredDimension(0, 0);
            return;
        }
        // Enabled path leaves sizing entirely to AdViewBase and the measure specs passed in.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void pause() {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->pause()V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // Pause reaches the superclass in both branches; the branches differ only in timing.
            super.pause();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->pause()V");
        safedk_AdView_pause_37836b4273259008ffc355fabf7bf978();
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->pause()V");
    }

    @Override
    public final void resume() {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->resume()V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // Resume mirrors pause: the superclass always runs, and timing happens only when
            // enabled.
            super.resume();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->resume()V");
        safedk_AdView_resume_a9226b0783095b8648064268603dee81();
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->resume()V");
    }

    @Override
    public final void setAdEventListener(
            AdEventListener adEventListener) {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->setAdEventListener(Lcom/yandex/mobile/ads/AdEventListener;)V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // The listener is stored through the superclass even when disabled, although
            // getAdEventListener will then report null.
            super.setAdEventListener(adEventListener);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->setAdEventListener(Lcom/yandex/mobile/ads/AdEventListener;)V");
        safedk_AdView_setAdEventListener_88b00fc29a8045ae0e3fef7dd6ce9992(adEventListener);
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->setAdEventListener(Lcom/yandex/mobile/ads/AdEventListener;)V");
    }

    @Override
    public final void setAdSize(@Nullable AdSize adSize) {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->setAdSize(Lcom/yandex/mobile/ads/AdSize;)V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // A null size is accepted here and passed through as-is, matching the @Nullable
            // parameter.
            super.setAdSize(adSize);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->setAdSize(Lcom/yandex/mobile/ads/AdSize;)V");
        safedk_AdView_setAdSize_7d135c232c67515831db95b8c34f8473(adSize);
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->setAdSize(Lcom/yandex/mobile/ads/AdSize;)V");
    }

    @Override
    public final void setAutoRefreshEnabled(boolean enabled) {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->setAutoRefreshEnabled(Z)V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // The flag is forwarded unchanged in both branches.
            super.setAutoRefreshEnabled(enabled);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->setAutoRefreshEnabled(Z)V");
        safedk_AdView_setAutoRefreshEnabled_d1e5fd27c1f28822b8b33f82cb9b478f(enabled);
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->setAutoRefreshEnabled(Z)V");
    }

    @Override
    public final void setBlockId(String blockId) {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->setBlockId(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // The block id is forwarded as given, including null or an empty string, in both
            // branches.
            super.setBlockId(blockId);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->setBlockId(Ljava/lang/String;)V");
        safedk_AdView_setBlockId_27df3747d8abf57cc5a21390c8f7f43f(blockId);
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->setBlockId(Ljava/lang/String;)V");
    }

    @Override
    public final void shouldOpenLinksInApp(boolean openLinksInApp) {
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/AdView;->shouldOpenLinksInApp(Z)V");
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // The flag reaches the superclass either way; only the enabled branch is measured.
            super.shouldOpenLinksInApp(openLinksInApp);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/AdView;->shouldOpenLinksInApp(Z)V");
        safedk_AdView_shouldOpenLinksInApp_2aeb41d45ea0d67303a6e45414362fd0(openLinksInApp);
        startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/AdView;->shouldOpenLinksInApp(Z)V");
    }

    public void safedk_AdView_loadAd_03920486e8f9dea3991f59705470a91d(AdRequest request){
        // This forwarder calls AdViewBase.loadAd directly. Routing it through the public loadAd
        // instead would re-enter the wrapper and recurse without end.
        super.loadAd(request);
    }

    public void safedk_AdView_setAdEventListener_88b00fc29a8045ae0e3fef7dd6ce9992(AdEventListener adEventListener){
        // Target of the timed setAdEventListener path. It bypasses this class's override by
        // calling super.
        super.setAdEventListener(adEventListener);
    }

    public AdEventListener safedk_AdView_getAdEventListener_1fad79e23338c7d27f8cb733ea2d8665(){
        // Returns the superclass value without substitution, unlike the disabled branch of
        // getAdEventListener.
        return super.getAdEventListener();
    }

    @NonNull
    public VideoController safedk_AdView_getVideoController_aa4549051ef26e227f13bcbf27db5930(){
        // Plain passthrough; the @NonNull here reflects only the superclass getter's contract.
        return super.getVideoController();
    }

    public void safedk_AdView_setAutoRefreshEnabled_d1e5fd27c1f28822b8b33f82cb9b478f(boolean enabled){
        // Forwarder for the timed branch of setAutoRefreshEnabled.
        super.setAutoRefreshEnabled(enabled);
    }

    public void safedk_AdView_setAdSize_7d135c232c67515831db95b8c34f8473(AdSize adSize){
        // Passes the size, null included, to AdViewBase.
        super.setAdSize(adSize);
    }

    @Nullable
    public AdSize safedk_AdView_getAdSize_ad80b4852eaaa7d42e9991c91e97de70(){
        // Returns AdViewBase's size unchanged. The DexBridge placeholder appears only on the
        // disabled branch.
        return super.getAdSize();
    }

    public void safedk_AdView_setBlockId_27df3747d8abf57cc5a21390c8f7f43f(String blockId){
        // Forwarder for the timed branch of setBlockId.
        super.setBlockId(blockId);
    }

    public String safedk_AdView_getBlockId_4d68158e3ad288e69c3470699831bb1b(){
        // Returns the superclass block id as stored, with no placeholder substitution.
        return super.getBlockId();
    }

    public void safedk_AdView_destroy_5720dac11e2480ce57c9b5e522fc67b5(){
        // Called only from the enabled branch of destroy; the disabled branch invokes
        // super.destroy itself.
        super.destroy();
    }

    public void safedk_AdView_pause_37836b4273259008ffc355fabf7bf978(){
        // Forwarder for the timed branch of pause.
        super.pause();
    }

    public void safedk_AdView_resume_a9226b0783095b8648064268603dee81(){
        // Forwarder for the timed branch of resume.
        super.resume();
    }

    public void safedk_AdView_shouldOpenLinksInApp_2aeb41d45ea0d67303a6e45414362fd0(boolean openLinksInApp){
        // Forwarder for the timed branch of shouldOpenLinksInApp.
        super.shouldOpenLinksInApp(openLinksInApp);
    }

    @NonNull
    protected a safedk_AdView_a_834318c192ef9fc13e0f43e2a9fd82fc(Context context, BannerSettings settings){
        // Builds the controller with this view as its second argument. Within this class it is
        // reached only through the enabled branch of createController, so a disabled package never
        // constructs one.
        return new a(context, this, settings);
    }
}
