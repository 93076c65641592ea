/*
 * Starts the Moat analytics library with options taken from the location config and the
 * ad-tracking limit, and hands out web, native display and reactive video trackers. A static flag
 * records a completed start so that later calls skip the setup. Each create method first calls
 * initialize if that flag is still false, then builds a fresh MoatFactory and asks it for a
 * tracker. Every call into the Moat library goes through a public static wrapper. The wrapper logs
 * the call and skips it when DexBridge reports com.moat.analytics disabled. Otherwise it brackets
 * the call with StartTimeStats start and stop measurements, and in initialize the options must be
 * created and filled before start receives them.
 */
package com.inmobi.ads;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import com.inmobi.commons.core.event.ErrorEvent;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.utilities.uid.UidHelper;
import com.inmobi.location.LocationComponent;
import com.moat.analytics.mobile.inm.MoatAnalytics;
import com.moat.analytics.mobile.inm.MoatFactory;
import com.moat.analytics.mobile.inm.MoatOptions;
import com.moat.analytics.mobile.inm.MoatPlugin;
import com.moat.analytics.mobile.inm.NativeDisplayTracker;
import com.moat.analytics.mobile.inm.ReactiveVideoTracker;
import com.moat.analytics.mobile.inm.ReactiveVideoTrackerPlugin;
import com.moat.analytics.mobile.inm.WebAdTracker;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Map;

/**
 * Holds no instance state: all fields and methods are static, and the create methods share the
 * initialized flag with initialize.
 */
class MoatTrackerFactory {
    private static final String TAG = "z";
    /**
     * Written into MoatOptions.loggingEnabled during initialize; being a compile-time false, Moat
     * logging is switched off.
     */
    private final static boolean loggingEnabled = false;
    /**
     * Set to true only after safeStart returns inside initialize; an exception earlier leaves it
     * false, so the next initialize or create call retries the whole setup.
     */
    private static boolean initialized = false;

    static {
        // Class initialization always logs, but runs the measured staticInit call only when
        // DexBridge reports com.inmobi enabled.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/z;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/z;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/inmobi/ads/z;-><clinit>()V");
        }
    }

    static void initialize(Application application) {
        // Repeat calls after a completed start return here without building new options or
        // starting Moat again.
        if (initialized) {
            return;
        }
        try {
            // When com.moat.analytics is disabled this is null; the setters and safeStart below
            // check the same flag and return early, so the null is not dereferenced and
            // initialized still becomes true.
            MoatOptions options = safeNewMoatOptions();
            safeSetLoggingEnabled(options, loggingEnabled);
            // Moat location services are disabled exactly when the location config is not enabled:
            // isEnabled true gives disableLocationServices false, and false gives true.
            safeSetDisableLocationServices(options,
                    !LocationComponent.getInstance().config.locationConfig.isEnabled());
            UidHelper.initialize();
            Boolean limitAdTracking = UidHelper.isLimitAdTrackingEnabled();
            // A null answer counts as limited, so null or TRUE sets disableAdIdCollection and only
            // FALSE leaves the MoatOptions default. Testing null first keeps the Boolean from
            // being unboxed while null.
            if (limitAdTracking == null || limitAdTracking) {
                safeSetDisableAdIdCollection(options, true);
            }

            // Start is the last step, so it receives options with all three fields already
            // written.
            safeStart(safeGetMoatAnalytics(), options, application);
            initialized = true;

        } catch (Exception e) {
            new StringBuilder("Exception in initializing the Moat library : ").append(e.getMessage());
            // Any Exception from the steps above, including a null dereference, is reported as an
            // ErrorEvent and swallowed, so callers get no signal that Moat did not start.
            ErrorReporter.getInstance().report(new ErrorEvent(e));
        }
    }

    /**
     * Builds a web ad tracker for the given WebView, initializing Moat with the application first
     * if needed; returns null when com.moat.analytics is disabled.
     */
    static WebAdTracker createWebAdTracker(Application application, WebView webView) {
        if (!initialized) {
            initialize(application);
        }
        // A new MoatFactory is created on every call rather than kept, and the tracker is
        // requested even when initialize has just failed.
        return safeCreateWebAdTracker(safeCreateMoatFactory(), webView);
    }

    /**
     * Builds a native display tracker for nativeAdView with the impression map after lazy
     * initialization; returns null when com.moat.analytics is disabled.
     */
    static NativeDisplayTracker createNativeDisplayTracker(Application application,
                                                            String label,
                                                            View nativeAdView,
                                                            Map<String, String> impressionObjectMap) {
        if (!initialized) {
            initialize(application);
        }
        // The label is passed to MoatAnalytics through prepareNativeDisplayTracking before the
        // factory creates the tracker.
        safePrepareNativeDisplayTracking(safeGetMoatAnalytics(), label);
        return safeCreateNativeDisplayTracker(safeCreateMoatFactory(), nativeAdView, impressionObjectMap);
    }

    /**
     * Builds a reactive video tracker from a ReactiveVideoTrackerPlugin carrying the label, after
     * lazy initialization.
     */
    static ReactiveVideoTracker createReactiveVideoTracker(Application application, String label) {
        if (!initialized) {
            initialize(application);
        }

        // The Object result is cast. When Moat is disabled, safeCreateCustomTracker returns an
        // empty ReactiveVideoTracker from DexBridge, so the cast holds in that case too.
        return (ReactiveVideoTracker) safeCreateCustomTracker(safeCreateMoatFactory(),
                safeNewReactiveVideoTrackerPlugin(label));
    }

    /**
     * Returns the MoatAnalytics singleton, or null when com.moat.analytics is disabled; the
     * startMeasure and stopMeasure pair times only the getInstance call.
     */
    public static MoatAnalytics safeGetMoatAnalytics() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/inm/MoatAnalytics;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/inm/MoatAnalytics;");
        MoatAnalytics analytics = MoatAnalytics.getInstance();
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatAnalytics;->getInstance()Lcom/moat/analytics/mobile/inm/MoatAnalytics;");
        return analytics;
    }

    /**
     * Does nothing when disabled; otherwise it calls prepareNativeDisplayTracking on the given
     * instance, which must then be non-null.
     */
    public static void safePrepareNativeDisplayTracking(MoatAnalytics analytics, String label) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatAnalytics;->prepareNativeDisplayTracking(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatAnalytics;->prepareNativeDisplayTracking(Ljava/lang/String;)V");
        analytics.prepareNativeDisplayTracking(label);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatAnalytics;->prepareNativeDisplayTracking(Ljava/lang/String;)V");
    }

    /**
     * Starts Moat with the options and application. Analytics must be non-null when
     * com.moat.analytics is enabled, since there is no null check before the call.
     */
    public static void safeStart(MoatAnalytics analytics, MoatOptions options, Application application) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatAnalytics;->start(Lcom/moat/analytics/mobile/inm/MoatOptions;Landroid/app/Application;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatAnalytics;->start(Lcom/moat/analytics/mobile/inm/MoatOptions;Landroid/app/Application;)V");
        analytics.start(options, application);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatAnalytics;->start(Lcom/moat/analytics/mobile/inm/MoatOptions;Landroid/app/Application;)V");
    }

    /**
     * Unlike the other creators, the disabled path returns a DexBridge-generated empty
     * ReactiveVideoTracker instead of null, whatever plugin was passed.
     */
    public static Object safeCreateCustomTracker(MoatFactory factory, MoatPlugin plugin) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->createCustomTracker(Lcom/moat/analytics/mobile/inm/MoatPlugin;)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return (ReactiveVideoTracker) DexBridge.generateEmptyObject("Lcom/moat/analytics/mobile/inm/ReactiveVideoTracker;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->createCustomTracker(Lcom/moat/analytics/mobile/inm/MoatPlugin;)Ljava/lang/Object;");
        Object tracker = factory.createCustomTracker(plugin);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->createCustomTracker(Lcom/moat/analytics/mobile/inm/MoatPlugin;)Ljava/lang/Object;");
        return tracker;
    }

    /**
     * Passes the view and raw Map straight to createNativeDisplayTracker; returns null when
     * disabled, and factory must be non-null otherwise.
     */
    public static NativeDisplayTracker safeCreateNativeDisplayTracker(MoatFactory factory, View view, Map map) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->createNativeDisplayTracker(Landroid/view/View;Ljava/util/Map;)Lcom/moat/analytics/mobile/inm/NativeDisplayTracker;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->createNativeDisplayTracker(Landroid/view/View;Ljava/util/Map;)Lcom/moat/analytics/mobile/inm/NativeDisplayTracker;");
        NativeDisplayTracker tracker = factory.createNativeDisplayTracker(view, map);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->createNativeDisplayTracker(Landroid/view/View;Ljava/util/Map;)Lcom/moat/analytics/mobile/inm/NativeDisplayTracker;");
        return tracker;
    }

    /**
     * Returns the factory's WebAdTracker for webView, or null when disabled; factory must be
     * non-null on the enabled path.
     */
    public static WebAdTracker safeCreateWebAdTracker(MoatFactory factory, WebView webView) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/inm/WebAdTracker;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/inm/WebAdTracker;");
        WebAdTracker tracker = factory.createWebAdTracker(webView);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->createWebAdTracker(Landroid/webkit/WebView;)Lcom/moat/analytics/mobile/inm/WebAdTracker;");
        return tracker;
    }

    /**
     * Calls MoatFactory.create on each use; returns null when disabled.
     */
    public static MoatFactory safeCreateMoatFactory() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatFactory;->create()Lcom/moat/analytics/mobile/inm/MoatFactory;");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatFactory;->create()Lcom/moat/analytics/mobile/inm/MoatFactory;");
        MoatFactory factory = MoatFactory.create();
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatFactory;->create()Lcom/moat/analytics/mobile/inm/MoatFactory;");
        return factory;
    }

    /**
     * Returns a new MoatOptions with its default field values, or null when disabled.
     */
    public static MoatOptions safeNewMoatOptions() {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/MoatOptions;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/inm/MoatOptions;-><init>()V");
        MoatOptions options = new MoatOptions();
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;-><init>()V");
        return options;
    }

    /**
     * Wraps the label in a new ReactiveVideoTrackerPlugin; returns null when disabled.
     */
    public static ReactiveVideoTrackerPlugin safeNewReactiveVideoTrackerPlugin(String label) {
        Logger.d("MoatAnalytics|SafeDK: Call> Lcom/moat/analytics/mobile/inm/ReactiveVideoTrackerPlugin;-><init>(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/ReactiveVideoTrackerPlugin;-><init>(Ljava/lang/String;)V");
        ReactiveVideoTrackerPlugin plugin = new ReactiveVideoTrackerPlugin(label);
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/ReactiveVideoTrackerPlugin;-><init>(Ljava/lang/String;)V");
        return plugin;
    }

    /**
     * The three setters write a public MoatOptions field directly, so on the enabled path the
     * options argument must be non-null.
     */
    public static void safeSetDisableAdIdCollection(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/inm/MoatOptions;->disableAdIdCollection:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatOptions;->disableAdIdCollection:Z");
        options.disableAdIdCollection = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;->disableAdIdCollection:Z");
    }

    /**
     * Writes disableLocationServices; skipped entirely when disabled, leaving options untouched.
     */
    public static void safeSetDisableLocationServices(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/inm/MoatOptions;->disableLocationServices:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics",
                "Lcom/moat/analytics/mobile/inm/MoatOptions;->disableLocationServices:Z");
        options.disableLocationServices = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;->disableLocationServices:Z");
    }

    /**
     * Writes loggingEnabled, which initialize always passes as false.
     */
    public static void safeSetLoggingEnabled(MoatOptions options, boolean value) {
        Logger.d("MoatAnalytics|SafeDK: Field> Lcom/moat/analytics/mobile/inm/MoatOptions;->loggingEnabled:Z");
        if (!DexBridge.isSDKEnabled("com.moat.analytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.moat.analytics", "Lcom/moat/analytics/mobile/inm/MoatOptions;->loggingEnabled:Z");
        options.loggingEnabled = value;
        instance.stopMeasure("Lcom/moat/analytics/mobile/inm/MoatOptions;->loggingEnabled:Z");
    }

    // Static initialization hook measured by SafeDK; intentionally empty.
    static void staticInit() {}
}
