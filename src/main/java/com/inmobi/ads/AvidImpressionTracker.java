/*
 * Wraps a ViewableAd so that, besides the wrapped handler's own tracking, the ad's WebView is
 * reported to an Integral Ad Science AVID session for viewability measurement. createAvidSession
 * builds a video or display session from an ad type string and can register a RenderView with it
 * straight away; the constructor then takes such a session along with the activity and the wrapped
 * handler. startImpressionTracking registers obstruction views and the ad WebView with the
 * session, and stopImpressionTracking unregisters that view and ends the session. Every view, data
 * and lifecycle call is passed on to the wrapped handler, which still runs when the AVID steps
 * throw. Each library call goes through a static SafeDK wrapper that skips it when that SDK is
 * disabled.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.inmobi.rendering.RenderView;
import com.integralads.avid.library.inmobi.deferred.AvidDeferredAdSessionListener;
import com.integralads.avid.library.inmobi.session.AbstractAvidAdSession;
import com.integralads.avid.library.inmobi.session.AvidAdSessionManager;
import com.integralads.avid.library.inmobi.session.AvidDisplayAdSession;
import com.integralads.avid.library.inmobi.session.AvidVideoAdSession;
import com.integralads.avid.library.inmobi.session.ExternalAvidAdSessionContext;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Decorator in which the inherited adContainer decides which view AVID tracks, while viewHandler
 * answers every view, data and lifecycle call.
 */
public class AvidImpressionTracker extends ViewableAdDecorator {
    private static final String TAG = "v";

    @NonNull
    private final ViewableAd viewHandler;
    @NonNull
    private final AbstractAvidAdSession<WebView> adSession;
    @NonNull
    private final WeakReference<Activity> activityRef;
    /**
     * When true, registerViews also records the ready event on the session's deferred listener
     * after the ad view is registered.
     */
    private final boolean isDeferred;

    static {
        // Logs class initialization and, only when the "com.inmobi" SDK is enabled, times the
        // empty onClassInit hook.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/v;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/v;-><clinit>()V");
            onClassInit();
            instance.stopMeasure("Lcom/inmobi/ads/v;-><clinit>()V");
        }
    }

    /**
     * Returns null for an ad type other than "video" or "nonvideo". adType must be non-null,
     * because switching on a null String throws NullPointerException. For example, adType "video"
     * with a non-null renderView starts a video session and registers the view at once.
     */
    @Nullable
    @SuppressWarnings("WeakerAccess")
    static AbstractAvidAdSession<WebView> createAvidSession(@Nullable Context context,
      boolean deferred, @NonNull String adType, @Nullable RenderView renderView) {
        AbstractAvidAdSession session;
        String inMobiIntegrationVersion = "7.3.0";
        // When the Integral Ad Science SDK is disabled this is null, and both start wrappers
        // return an empty session object instead of calling the library.
        ExternalAvidAdSessionContext sessionContext = newExternalAvidAdSessionContext(inMobiIntegrationVersion, deferred);
        switch (adType) {
            case "video":
                session = callStartAvidVideoAdSession(context, sessionContext);
                break;
            case "nonvideo":
                session = callStartAvidDisplayAdSession(context, sessionContext);
                break;
            // "unknown" and any unmatched string leave session null, so the registration block
            // below is skipped and the caller gets null.
            case "unknown":
            default:
                session = null;
                break;
        }
        if (session != null && renderView != null) {
            // The activity is passed only when the context is one; an application or other context
            // registers the view with a null activity.
            if (context instanceof Activity) {
                callRegisterAdView(session, renderView, (Activity) context);
            } else {
                callRegisterAdView(session, renderView, null);
            }
        }
        return session;
    }

    @SuppressWarnings("WeakerAccess")
    public AvidImpressionTracker(@NonNull AdContainer adContainer,
      @NonNull Activity activity, @NonNull ViewableAd viewHandler,
      @NonNull AbstractAvidAdSession<WebView> avidAdSession, boolean deferred) {
        super(adContainer);

        // Only the reference is weak; viewHandler and adSession are held strongly for the
        // tracker's lifetime.
        activityRef = new WeakReference<>(activity);
        this.viewHandler = viewHandler;
        this.adSession = avidAdSession;
        this.isDeferred = deferred;
    }

    @Nullable
    @Override
    public final View getAdView() {
        return viewHandler.getAdView();
    }

    @Nullable
    @Override
    public final View getAdViewFor(View container, ViewGroup parent, boolean inflate) {
        return viewHandler.getAdViewFor(container, parent, inflate);
    }

    @Nullable
    @Override
    public final View getSecondaryView() {
        return viewHandler.getSecondaryView();
    }

    @NonNull
    @Override
    public final AdData getAdData() {
        return viewHandler.getAdData();
    }

    @Override
    public final void startImpressionTracking(@Nullable View... obstructionViews) {
        try {
            // Null after destroy has cleared the reference or after the activity has been
            // collected, which skips registration entirely.
            Activity activity = activityRef.get();
            AdData.UiData nativeUIData = viewHandler.getAdData().uiData;
            if (activity != null && nativeUIData.avidEnabled) {
                // Track only while the activity is alive and AVID is enabled for this ad.
                if (adContainer instanceof WebViewAdContainer) {
                    // A WebView container supplies its own WebView; a null WebView means nothing
                    // is registered.
                    WebView webView = ((WebViewAdContainer) adContainer).getWebView();
                    if (webView != null) {
                        registerViews(activity, webView, obstructionViews);
                    }
                } else {
                    // For other containers the wrapped handler's secondary view is used as the
                    // WebView. If it is not one, the cast throws and is absorbed by the catch
                    // below.
                    View secondaryView = viewHandler.getSecondaryView();
                    if (secondaryView != null) {
                        registerViews(activity, (WebView) secondaryView, obstructionViews);
                    }
                }
            }
        } catch (Exception e) {
            StringBuilder stringBuilder =
              (new StringBuilder("Exception in startTrackingForImpression with message : ")).append(
                e.getMessage());
        }
        finally {
            // Runs whether registration succeeded, was skipped or threw, so the wrapped handler's
            // tracking always starts.
            viewHandler.startImpressionTracking(obstructionViews);
        }
    }

    /**
     * Order: every non-null-array obstruction is registered as friendly first, then the ad view
     * with its activity, and the deferred ready event comes last.
     */
    private void registerViews(Activity activity, WebView webView, @Nullable View[] views) {
        if (views != null) {
            for (View view : views) {
                callRegisterFriendlyObstruction(adSession, view);
            }
        }

        callRegisterAdView(adSession, webView, activity);
        // The listener lookup returns null when the SDK is disabled, so in that case no ready
        // event is recorded even for deferred sessions.
        if (isDeferred && callGetAvidDeferredAdSessionListener(adSession) != null) {
            callRecordReadyEvent(callGetAvidDeferredAdSessionListener(adSession));
        }
    }

    @Override
    public final void stopImpressionTracking() {
        try {
            // Remove the ad view from the session before ending it.
            View webView = (adContainer instanceof WebViewAdContainer) ? ((WebViewAdContainer) adContainer).getWebView() :
              viewHandler.getSecondaryView();
            // The view is chosen by the same rule as in startImpressionTracking, so the view
            // registered there is the one removed here.
            callUnregisterAdView(adSession, webView);

            callEndSession(adSession);
        } catch (Exception e) {
            StringBuilder stringBuilder =
              (new StringBuilder("Exception in stopTrackingForImpression with message : ")).append(
                e.getMessage());

        } finally {
            // Stops the wrapped handler's tracking even if unregistering or ending the session
            // throws.
            viewHandler.stopImpressionTracking();
        }
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        viewHandler.onVisibilityChanged(visibility);
    }

    @Override
    public final void onWindowChanged(Context activity, int visibility) {
        viewHandler.onWindowChanged(activity, visibility);
    }

    @Override
    public final void destroy() {
        // The superclass is destroyed first; the wrapped handler is destroyed last, in the finally
        // block.
        super.destroy();
        try {
            // After this, a later startImpressionTracking finds no activity and only delegates to
            // the wrapped handler.
            activityRef.clear();
        } catch (Exception e) {
            StringBuilder stringBuilder =
              (new StringBuilder("Exception in destroy with message : ")).append(
                e.getMessage());
        } finally {
            viewHandler.destroy();
        }
    }

    // SafeDK wrappers: each call is logged, skipped when the Integral Ad Science SDK
    // is disabled, and timed otherwise.
    public static void callEndSession(AbstractAvidAdSession session) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->endSession()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->endSession()V");
        // The measurement is stopped only after endSession returns normally.
        session.endSession();
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->endSession()V");
    }

    /**
     * Returns null without querying the session when the SDK is disabled; registerViews relies on
     * this null to skip the ready event.
     */
    public static AvidDeferredAdSessionListener callGetAvidDeferredAdSessionListener(AbstractAvidAdSession session) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->getAvidDeferredAdSessionListener()Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->getAvidDeferredAdSessionListener()Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;");
        AvidDeferredAdSessionListener avidDeferredAdSessionListener = session.getAvidDeferredAdSessionListener();
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->getAvidDeferredAdSessionListener()Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;");
        return avidDeferredAdSessionListener;
    }

    public static void callRegisterAdView(AbstractAvidAdSession session,
            View view, Activity activity) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->registerAdView(Landroid/view/View;Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->registerAdView(Landroid/view/View;Landroid/app/Activity;)V");
        // With a null activity, as createAvidSession passes for a non-Activity context, the view
        // is still handed to the session.
        session.registerAdView(view, activity);
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->registerAdView(Landroid/view/View;Landroid/app/Activity;)V");
    }

    public static void callRegisterFriendlyObstruction(AbstractAvidAdSession session,
            View view) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->registerFriendlyObstruction(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->registerFriendlyObstruction(Landroid/view/View;)V");
        session.registerFriendlyObstruction(view);
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->registerFriendlyObstruction(Landroid/view/View;)V");
    }

    public static void callUnregisterAdView(AbstractAvidAdSession session,
            View view) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->unregisterAdView(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->unregisterAdView(Landroid/view/View;)V");
        session.unregisterAdView(view);
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/AbstractAvidAdSession;->unregisterAdView(Landroid/view/View;)V");
    }

    public static AvidDisplayAdSession callStartAvidDisplayAdSession(Context context,
            ExternalAvidAdSessionContext sessionContext) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidDisplayAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidDisplayAdSession;");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            // Returns a generated empty session object rather than null, so createAvidSession's
            // null check still passes; its follow-up registration wrapper then returns early
            // because the same SDK check fails.
            return (AvidDisplayAdSession) DexBridge.generateEmptyObject("Lcom/integralads/avid/library/inmobi/session/AvidDisplayAdSession;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidDisplayAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidDisplayAdSession;");
        AvidDisplayAdSession session = AvidAdSessionManager.startAvidDisplayAdSession(context, sessionContext);
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidDisplayAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidDisplayAdSession;");
        return session;
    }

    public static AvidVideoAdSession callStartAvidVideoAdSession(Context context,
            ExternalAvidAdSessionContext sessionContext) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidVideoAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidVideoAdSession;");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return (AvidVideoAdSession) DexBridge.generateEmptyObject("Lcom/integralads/avid/library/inmobi/session/AvidVideoAdSession;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidVideoAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidVideoAdSession;");
        AvidVideoAdSession session = AvidAdSessionManager.startAvidVideoAdSession(context, sessionContext);
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidVideoAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidVideoAdSession;");
        return session;
    }

    /**
     * The listener must be non-null when the SDK is enabled; registerViews ensures this by
     * checking the lookup first.
     */
    public static void callRecordReadyEvent(AvidDeferredAdSessionListener listener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;->recordReadyEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;->recordReadyEvent()V");
        listener.recordReadyEvent();
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;->recordReadyEvent()V");
    }

    public static ExternalAvidAdSessionContext newExternalAvidAdSessionContext(String version,
            boolean deferred) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;-><init>(Ljava/lang/String;Z)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            // A null context here reaches the start wrappers only while the SDK is disabled, and
            // in that state they never use it.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.integralads",
                "Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;-><init>(Ljava/lang/String;Z)V");
        ExternalAvidAdSessionContext context = new ExternalAvidAdSessionContext(version, deferred);
        instance.stopMeasure("Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;-><init>(Ljava/lang/String;Z)V");
        return context;
    }

    // Class-initialization hook measured by SafeDK.
    static void onClassInit() {}
}
