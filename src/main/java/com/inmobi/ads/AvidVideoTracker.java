/*
 * Wraps another ViewableAd and reports a native video ad's lifecycle to an AVID managed video
 * session, alongside each call it passes on to that ad. createSession opens the session with no
 * view registered and injects the verification scripts. startImpressionTracking then registers the
 * video wrapper view, the overlay's other views as friendly obstructions and a system-settings
 * observer, and records the ready and loaded events. onVisibilityChanged turns integer event codes
 * into session calls, stopImpressionTracking ends the session unless the ad is in full screen, and
 * destroy drops the references and the observer. Most tracking work sits in try blocks whose catch
 * reports to ErrorReporter and whose finally hands the call to the delegate; every library call
 * goes through a static wrapper that runs it only when SafeDK reports the library enabled, and
 * times it.
 */
package com.inmobi.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.commons.core.event.ErrorEvent;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.utilities.b.VolumeUtils;
import com.integralads.avid.library.inmobi.deferred.AvidDeferredAdSessionListener;
import com.integralads.avid.library.inmobi.session.AvidAdSessionManager;
import com.integralads.avid.library.inmobi.session.AvidManagedVideoAdSession;
import com.integralads.avid.library.inmobi.session.ExternalAvidAdSessionContext;
import com.integralads.avid.library.inmobi.video.AvidVideoPlaybackListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Set;

class AvidVideoTracker
        extends ViewableAdDecorator {

    private static final String TAG = "w";
    /**
     * Set by registerVideoAdView to the video wrapper and replaced on each later registration; it
     * stays null until then, so unregister calls pass a null view when no registration happened.
     * Held weakly so the tracker does not keep the view alive.
     */
    @Nullable
    private WeakReference<View> adViewRef;
    /**
     * Held weakly so the tracker does not keep the activity alive; registerVideoAdView does
     * nothing once it is collected, and destroy clears it.
     */
    @NonNull
    private final WeakReference<Activity> activityRef;
    /**
     * Receives every ViewableAd call this class overrides, after or instead of the tracking work,
     * so the wrapped tracker keeps working when AVID is off or throws.
     */
    @NonNull
    private final ViewableAd delegate;
    /**
     * One session for the whole ad life: createSession builds it, every event below is recorded on
     * it, and stopImpressionTracking ends it.
     */
    @NonNull
    private final AvidManagedVideoAdSession session;
    /**
     * Created lazily by registerVideoAdView and set back to null by destroy; case 14 of
     * onVisibilityChanged also reads its presence to decide whether a real media volume can be
     * reported.
     */
    @Nullable
    // As we observe the volume changes from the system, this will enable to send volume change for IA verification
    private VolumeObserver volumeObserver;

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/w;-><clinit>()V");
        // The class setup hook runs only when DexBridge reports the com.inmobi SDK enabled, and is
        // timed between startMeasure and stopMeasure under the same method signature.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/w;-><clinit>()V");
            staticInit();
            instance.stopMeasure("Lcom/inmobi/ads/w;-><clinit>()V");
        }
    }

    /**
     * Package-private method to create a Avid video session that will be used to record video events.
     *
     * @param context     The context.
     * @param urls        The verification script resources to inject.
     * @return Avid video session.
     */
    @NonNull
    static AvidManagedVideoAdSession createSession(@NonNull Context context, @NonNull Set<String> urls) {
        // The session context is built as deferred, which is why startImpressionTracking later
        // records a ready event on the deferred listener. When the library is disabled,
        // newExternalAvidAdSessionContext returns null, but startAvidManagedVideoAdSession checks
        // the same SafeDK key and returns before using it, so the null never reaches the library.
        final AvidManagedVideoAdSession avidManagedVideoAdSession = startAvidManagedVideoAdSession(context, newExternalAvidAdSessionContext("7.3.0", true));

        // Register the session without an ad view yet.
        if (context instanceof Activity) {
            // Only an Activity context is handed to the session; an application or service context
            // registers with a null activity. The real view comes later from registerVideoAdView.
            final Activity activity = (Activity) context;
            registerAdView(avidManagedVideoAdSession, null, activity);
        } else {
            registerAdView(avidManagedVideoAdSession, null, null);
        }

        // Inject verification javascripts.
        for (final String url : urls) {
            // One injection per URL, in the set's iteration order; an empty set leaves the session
            // without verification scripts but still returns it.
            injectJavaScriptResource(avidManagedVideoAdSession, url);
        }

        return avidManagedVideoAdSession;
    }

    /**
     * Package-private constructor for a new AVID video tracker.
     *
     * @param activity          The activity context.
     * @param delegate          The wrapped ad tracker.
     * @param ad                The {@link NativeVideoAdContainer} with container to render ad.
     * @param avidVideoSession The Avid video session used to record video events.
     */
    AvidVideoTracker(@NonNull final Activity activity, @NonNull final ViewableAd delegate,
            @NonNull final NativeVideoAdContainer ad, @NonNull final AvidManagedVideoAdSession avidVideoSession) {
        // The ad is passed to the superclass, and methods here read it back as adContainer.
        super(ad);
        // The activity is kept weakly, while the delegate and session are held strongly for the
        // tracker's whole life.
        this.activityRef = new WeakReference<Activity>(activity);
        this.delegate = delegate;
        this.session = avidVideoSession;
    }

    /**
     * @see ViewableAd#getAdView()
     */
    @Nullable
    @Override
    public final View getAdView() {
        // The view and data getters below do no tracking; the delegate owns the views and the ad
        // data.
        return delegate.getAdView();
    }

    /**
     * @see ViewableAd#getAdViewFor(View, ViewGroup, boolean)
     */
    @Nullable
    @Override
    public final View getAdViewFor(final View view, final ViewGroup parent, final boolean create) {
        return delegate.getAdViewFor(view, parent, create);
    }

    /**
     * @see ViewableAd#getSecondaryView()
     */
    @Nullable
    @Override
    public final View getSecondaryView() {
        return delegate.getSecondaryView();
    }

    /**
     * @see ViewableAd#getContainerPart()
     */
    @Override
    public final ViewableAd.ContainerPart getContainerPart() {
        return delegate.getContainerPart();
    }

    /**
     * @see ViewableAd#getAdData()
     */
    @NonNull
    @Override
    public final AdData getAdData() {
        // startImpressionTracking reads the avidEnabled flag from this same ad data.
        return delegate.getAdData();
    }

    /**
     * @see ViewableAd#startImpressionTracking(View...)
     */
    @Override
    public final void startImpressionTracking(@Nullable final View... trackedViews) {
        // Order matters here: the view must be registered before the ready event, and the ready
        // event comes before the loaded event. If any step throws, the remaining steps are
        // skipped, but the delegate still starts tracking.
        try {
            // A null ad data or uiData throws here; the catch reports it and the delegate is still
            // started.
            AdData adConfig = delegate.getAdData();
            // AVID tracking starts only when the avidEnabled flag of the ad data is set. When it is not
            // set, the call still goes to the delegate through finally.
            if (adConfig.uiData.avidEnabled) {
                // Register ad view to start tracking.
                registerVideoAdView();

                // Signal the deferred session that the views are registered.
                try {
                    // The listener is fetched through the wrapper, which returns null whenever
                    // SafeDK reports the library disabled; the ready event is then skipped.
                    // Exceptions from this step are swallowed so the loaded event below can still
                    // be recorded.
                    if (getAvidDeferredAdSessionListener(this.session) != null) {
                        recordReadyEvent(getAvidDeferredAdSessionListener(this.session));
                    }

                } catch (Exception e) {
                    //ignore
                }

                if (getAvidVideoPlaybackListener(this.session) != null) {
                    // Record the load after the ready event.
                    recordAdLoadedEvent(getAvidVideoPlaybackListener(this.session));
                }

            }
        } catch (Exception exception) {
            // The built string is not logged; only the exception is passed on to
            // ErrorReporter.
            new StringBuilder("Exception in startTrackingForImpression with message : ").append(exception.getMessage());
            ErrorReporter.getInstance()
                    .report(new ErrorEvent(exception));
        } finally {
            // Runs on every path, including when avidEnabled is false or registration threw.
            delegate.startImpressionTracking(trackedViews);
        }
    }

    /**
     * @see ViewableAd#stopImpressionTracking()
     */
    @Override
    public final void stopImpressionTracking() {
        try {
            // The cast needs a NativeVideoAdContainer; any other container throws here, the catch
            // reports it, and the delegate is still stopped. In full screen the view stays
            // registered and the session stays open, so tracking can go on in the full-screen
            // view.
            if (!((NativeVideoAdContainer) adContainer).isInFullScreen()) {
                // Unregister ad view from receiving any more view events.
                unregisterAdView(this.session, adViewRef == null ? null : adViewRef.get());
                // Terminate the AVID ad session.
                endSession(this.session);
                new StringBuilder("Unregistered VideoView to IAS AdSession : ").append(this.session.hashCode());
            }

            // The observer is unregistered on every stop, even when the session was kept, so
            // system setting changes stop arriving. It goes through the application context it
            // was registered with, so a collected activity doesn't keep it registered.
            if (volumeObserver != null) {
                volumeObserver.context.getContentResolver().unregisterContentObserver(volumeObserver);
            }

        } catch (Exception exception) {
            new StringBuilder("Exception in stopTrackingForImpression with message : ").append(exception.getMessage());
            ErrorReporter.getInstance()
                    .report(new ErrorEvent(exception));
        } finally {
            // The delegate is stopped on every path, whether or not the AVID session was ended.
            delegate.stopImpressionTracking();
        }
    }

    /**
     * Walks the overlay tree depth first and registers every descendant except the video wrapper,
     * each group before its children. Because the wrapper is skipped with continue, its own
     * subtree is never visited. Example: an overlay holding [wrapper, FrameLayout{ImageView,
     * TextView}] gives three registrations: FrameLayout, ImageView, TextView.
     */
    private void registerFriendlyObstructions(ViewGroup parent, NativeVideoWrapper videoWrapper) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.equals(videoWrapper)) { // Skip video Wrapper
                continue;
            }
            registerFriendlyObstruction(this.session, child); // Register view as friendly obstructions
            // Empty groups are registered above but not descended into, which saves a call that
            // would find no children.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                registerFriendlyObstructions((ViewGroup) child, videoWrapper);
            }
        }
    }

    /**
     * Called from startImpressionTracking and from event 16, both inside try blocks, so a failed
     * cast below is reported by the caller rather than thrown further.
     */
    private void registerVideoAdView() {
        final Activity activity = activityRef.get();
        // With the activity gone nothing is registered, and adViewRef and the observer are left as
        // they were.
        if (activity == null) {
            return;
        }

        // Containers of any other type are skipped without a registration or an observer.
        if (adContainer instanceof NativeVideoAdContainer) {
            final NativeVideoAdContainer videoAdContainer = (NativeVideoAdContainer) adContainer;
            // Throws ClassCastException if the video container view is of another type; the
            // caller's catch handles it.
            final NativeVideoWrapper videoWrapper = (NativeVideoWrapper) videoAdContainer.getVideoContainerView();

            if (videoWrapper != null) {
                // Replaces any earlier reference, so a later unregister targets the most recently
                // registered wrapper.
                adViewRef = new WeakReference<>(videoWrapper);
                final View overlayView = delegate.getSecondaryView();

                // The tree walk is posted to the main looper, so it runs later on the UI thread,
                // after the ad view registration below when this runs on the main thread. The
                // instanceof check also rules out a null overlay.
                if (videoWrapper != null && overlayView != null && overlayView instanceof ViewGroup) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            registerFriendlyObstructions((ViewGroup) overlayView, videoWrapper);
                        }
                    });
                }
                // To measure viewability, we need to register the ad view.
                registerAdView(this.session, adViewRef.get(), activity);

                // The observer keeps the application context, not the activity, and only a weak
                // reference to this tracker, so registering it does not keep either the activity
                // or the tracker alive.
                if (volumeObserver == null) {
                    volumeObserver = new VolumeObserver(activity.getApplicationContext(), this);
                    // The observer is registered on all of Settings.System with descendants
                    // included, so it fires for any system setting change. The lastVolume check in
                    // onChange filters those calls. The null check keeps repeated
                    // registerVideoAdView calls, from startImpressionTracking() and event 16, from registering a second
                    // observer.
                    volumeObserver.context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
                }
                new StringBuilder("Registered ad view with AVID Video AdSession ").append(this.session.hashCode());
            }
        }
    }

    /**
     * @see ViewableAd#onVisibilityChanged(int)
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public final void onVisibilityChanged(int type) {
        // With no playback listener, for example when SafeDK reports the library disabled, no code
        // records anything and only the delegate is told.
        try {
            if (getAvidVideoPlaybackListener(this.session) != null) {
                new StringBuilder("Sending event (")
                        .append(type).append(") to IAS AdSession : ")
                        .append(this.session.hashCode());
                // Each case fetches the listener again through the wrapper. Codes 1, 2, 6 and 12
                // record two events each, in the order written.
                switch (type) {
                    case 0:
                        // Code 0 records the impression.
                        recordAdImpressionEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 1:
                        // Code 1 records the expanded change before the entered-fullscreen event.
                        recordAdExpandedChangeEvent(getAvidVideoPlaybackListener(this.session));
                        recordAdEnteredFullscreenEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 2:
                        // Code 2 mirrors code 1: exit first, then minimize.
                        recordAdExitedFullscreenEvent(getAvidVideoPlaybackListener(this.session));
                        recordAdUserMinimizeEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 3:
                        // Code 3 records a user close only; the session is not ended here.
                        recordAdUserCloseEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 4:
                        // Code 4 records a click-through.
                        recordAdClickThruEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 6:
                        // Code 6 records the ad start before the video start.
                        recordAdStartedEvent(getAvidVideoPlaybackListener(this.session));
                        recordAdVideoStartEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 7:
                        // After this unregister, adViewRef still holds the wrapper, so event 16
                        // can register it again.
                        recordAdPausedEvent(getAvidVideoPlaybackListener(this.session));
                        // Unregister the ad view from AdSession to detect viewability when paused
                        unregisterAdView(this.session, adViewRef == null ? null : adViewRef.get());
                        break;
                    case 8:
                        // Code 8 records playing but does not register the view again; that only
                        // happens on code 16.
                        recordAdPlayingEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 9:
                        // Codes 9, 10 and 11 record the first quartile, midpoint and third
                        // quartile in turn.
                        recordAdVideoFirstQuartileEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 10:
                        recordAdVideoMidpointEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 11:
                        recordAdVideoThirdQuartileEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 12:
                        // Code 12 records completion before stopped; neither ends the session.
                        recordAdCompleteEvent(getAvidVideoPlaybackListener(this.session));
                        recordAdStoppedEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 13:
                    case 14: {
                        // 13 mutes the ad; 14 restores the current system volume.
                        AvidVideoPlaybackListener listener = getAvidVideoPlaybackListener(this.session);
                        // Worked values: type 13 always reports 0; type 14 reports the current
                        // media volume when an observer exists, and 1 when it does not, as before
                        // registration or after destroy. The int is boxed to the Integer the
                        // wrapper takes.
                        recordAdVolumeChangeEvent(listener,
                                13 == type ? 0 : volumeObserver != null ? VolumeUtils.getMediaVolume(activityRef.get()) : 1);
                        // Setting muted after reporting means onChange stays silent while muted
                        // but keeps updating lastVolume; on type 14 the current volume is reported
                        // here directly, so nothing is lost by those skipped changes.
                        if (volumeObserver != null) {
                            volumeObserver.muted = 13 == type;
                        }
                        break;
                    }
                    case 15:
                        // Code 15 records a skip.
                        recordAdSkippedEvent(getAvidVideoPlaybackListener(this.session));
                        break;
                    case 16:
                        // Code 16 registers the view again, for example after code 7 unregistered
                        // it; it does not check avidEnabled, and the observer null check stops a
                        // second observer from being added.
                        registerVideoAdView();
                        break;
                    case 17:
                        // Code 17 always sends the same fixed message, whatever the player's
                        // actual error.
                        recordAdError(getAvidVideoPlaybackListener(this.session), "Unknown Player error");
                        break;
                    // Codes not listed, such as 5, record nothing and reach only the delegate.
                    default: // Unsupported event type.
                        break;
                }
            }
        } catch (Exception exception) {
            new StringBuilder("Exception in onAdEvent with message : ").append(exception.getMessage());
            ErrorReporter.getInstance()
                    .report(new ErrorEvent(exception));
        } finally {
            // The delegate receives every code, whether or not it was recorded or threw.
            delegate.onVisibilityChanged(type);
        }

    }

    /**
     * @see ViewableAd#onWindowChanged(Context, int)
     */
    @Override
    public final void onWindowChanged(Context context, int eventId) {
        // Window changes are not reported to the session.
        delegate.onWindowChanged(context, eventId);
    }

    /**
     * @see ViewableAd#destroy()
     */
    @Override
    public final void destroy() {
        // super.destroy() runs before the try block, so the references here are cleared only after
        // it returns.
        super.destroy();
        try {
            // destroy() drops the references and unregisters the observer from the content
            // resolver, also when stopImpressionTracking() was not called first.
            activityRef.clear();
            if (adViewRef != null) {
                adViewRef.clear();
            }
            if (volumeObserver != null) {
                volumeObserver.context.getContentResolver().unregisterContentObserver(volumeObserver);
            }
            // After this, case 14 reports 1 instead of reading the media volume, and
            // registerVideoAdView would create a new observer if the activity were still reachable.
            // The activity is not reachable, because its reference was cleared above.
            volumeObserver = null;
        } catch (Exception e) {
            new StringBuilder("Exception in destroy with message : ").append(e.getMessage());
            ErrorReporter.getInstance()
                    .report(new ErrorEvent(e));
        } finally {
            // The delegate is destroyed even when clearing or unregistering throws.
            delegate.destroy();
        }
    }

    /**
     * Reports changes in the media volume, seen through any change under system settings, to the
     * owning tracker's session, skipping reports while the ad is muted.
     */
    private static final class VolumeObserver extends ContentObserver {
        /**
         * Starts at -1 so the first onChange counts as a change unless the media volume itself
         * reads -1.
         */
        private int lastVolume;
        /**
         * Written only by events 13 and 14 in onVisibilityChanged: true after a mute, false after
         * an unmute.
         */
        private boolean muted;
        /**
         * The application context given by registerVideoAdView; used both to read the volume and
         * to register and unregister this observer.
         */
        private Context context;
        /**
         * Weak, so a tracker that is no longer used elsewhere can be collected while this observer
         * is still registered.
         */
        private WeakReference<AvidVideoTracker> owner;

        VolumeObserver(Context context, AvidVideoTracker owner) {
            // Handler() binds to the looper of the constructing thread, so onChange is delivered
            // on the thread that called registerVideoAdView; a thread without a looper makes this
            // constructor throw, which the caller's catch reports.
            super(new Handler());
            this.context = context;
            this.lastVolume = -1;
            this.muted = false;
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (this.context != null) {
                // Any system setting change lands here; only a different media volume gets past
                // the next check. Example: volume 5 with lastVolume -1 reports 5; a later
                // brightness change reads 5 again and reports nothing.
                int currentVolume = VolumeUtils.getMediaVolume(this.context);
                if (currentVolume != this.lastVolume) {
                    // lastVolume is updated before the muted and owner checks, so a change made
                    // while muted, say to 7, is remembered and is not reported later as a change.
                    this.lastVolume = currentVolume;
                    AvidVideoTracker avidVideoTracker = owner.get();
                    // No report when muted or when the tracker has been collected; the catch below
                    // keeps a library failure from escaping the content observer callback.
                    if (!this.muted && avidVideoTracker != null) {
                        try {
                            if (getAvidVideoPlaybackListener(avidVideoTracker.session) != null) {
                                new StringBuilder("Sending volumeChange to IAS AdSession(")
                                        .append(avidVideoTracker.session.hashCode())
                                        .append(") with volume - ").append(currentVolume);
                                // The listener is fetched again for the call, as in
                                // onVisibilityChanged.
                                recordAdVolumeChangeEvent(getAvidVideoPlaybackListener(avidVideoTracker.session), currentVolume);
                            }
                        } catch (Exception exception) {
                            new StringBuilder("Exception in onVolumeChange with message : ").append(exception.getMessage());
                            ErrorReporter.getInstance()
                                    .report(new ErrorEvent(exception));
                        }
                    }
                }
            }
        }
    }

    // Each wrapper below calls the Avid library only when SafeDK has it enabled, and times the call.

    public static AvidManagedVideoAdSession startAvidManagedVideoAdSession(Context context, ExternalAvidAdSessionContext externalAvidAdSessionContext) {
        // The log line runs before the enabled check, so every wrapper call is logged whether or
        // not the library runs.
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidManagedVideoAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;");
        // When disabled, the context argument is ignored and the caller gets the object
        // DexBridge.generateEmptyObject makes instead of a library session.
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return (AvidManagedVideoAdSession) DexBridge.generateEmptyObject("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;");
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidManagedVideoAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;");
        // The start and stop measures bracket only the library call, so their timing covers the
        // library work alone.
        AvidManagedVideoAdSession result = AvidAdSessionManager.startAvidManagedVideoAdSession(context, externalAvidAdSessionContext);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidAdSessionManager;->startAvidManagedVideoAdSession(Landroid/content/Context;Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;)Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;");
        return result;
    }

    /**
     * Called only from startImpressionTracking, after the view is registered and before the loaded
     * event.
     */
    public static void recordReadyEvent(AvidDeferredAdSessionListener avidDeferredAdSessionListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;->recordReadyEvent()V");
        // When disabled the listener is never touched, so even a null one passes without error;
        // when enabled a null listener would throw NullPointerException.
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;->recordReadyEvent()V");
        avidDeferredAdSessionListener.recordReadyEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;->recordReadyEvent()V");
    }

    /**
     * Called only from stopImpressionTracking, and only when the ad is not in full screen.
     */
    public static void endSession(AvidManagedVideoAdSession avidManagedVideoAdSession) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->endSession()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->endSession()V");
        avidManagedVideoAdSession.endSession();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->endSession()V");
    }

    /**
     * Returns null when disabled, which makes startImpressionTracking skip the ready event.
     */
    public static AvidDeferredAdSessionListener getAvidDeferredAdSessionListener(AvidManagedVideoAdSession avidManagedVideoAdSession) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->getAvidDeferredAdSessionListener()Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->getAvidDeferredAdSessionListener()Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;");
        AvidDeferredAdSessionListener result = avidManagedVideoAdSession.getAvidDeferredAdSessionListener();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->getAvidDeferredAdSessionListener()Lcom/integralads/avid/library/inmobi/deferred/AvidDeferredAdSessionListener;");
        return result;
    }

    /**
     * Called once per recorded event, plus once for the null guard, in both onVisibilityChanged
     * and onChange.
     */
    public static AvidVideoPlaybackListener getAvidVideoPlaybackListener(AvidManagedVideoAdSession avidManagedVideoAdSession) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->getAvidVideoPlaybackListener()Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            // The null return makes the onVisibilityChanged and onChange guards skip all playback events when
            // AVID is disabled.
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->getAvidVideoPlaybackListener()Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;");
        AvidVideoPlaybackListener result = avidManagedVideoAdSession.getAvidVideoPlaybackListener();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->getAvidVideoPlaybackListener()Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;");
        return result;
    }

    /**
     * Called once per URL by createSession, before any view is registered.
     */
    public static void injectJavaScriptResource(AvidManagedVideoAdSession avidManagedVideoAdSession, String url) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->injectJavaScriptResource(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->injectJavaScriptResource(Ljava/lang/String;)V");
        avidManagedVideoAdSession.injectJavaScriptResource(url);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->injectJavaScriptResource(Ljava/lang/String;)V");
    }

    /**
     * createSession calls this with a null view and possibly a null activity; registerVideoAdView
     * calls it again with the wrapper and the live activity.
     */
    public static void registerAdView(AvidManagedVideoAdSession avidManagedVideoAdSession, View view, Activity activity) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->registerAdView(Landroid/view/View;Landroid/app/Activity;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->registerAdView(Landroid/view/View;Landroid/app/Activity;)V");
        avidManagedVideoAdSession.registerAdView(view, activity);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->registerAdView(Landroid/view/View;Landroid/app/Activity;)V");
    }

    /**
     * Called once per overlay descendant by the recursive walk, which runs on the main thread.
     */
    public static void registerFriendlyObstruction(AvidManagedVideoAdSession avidManagedVideoAdSession, View view) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->registerFriendlyObstruction(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->registerFriendlyObstruction(Landroid/view/View;)V");
        avidManagedVideoAdSession.registerFriendlyObstruction(view);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->registerFriendlyObstruction(Landroid/view/View;)V");
    }

    /**
     * Called from event 7 and from stopImpressionTracking, with a null view when no wrapper was
     * ever registered or when it has been collected.
     */
    public static void unregisterAdView(AvidManagedVideoAdSession avidManagedVideoAdSession, View view) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->unregisterAdView(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->unregisterAdView(Landroid/view/View;)V");
        avidManagedVideoAdSession.unregisterAdView(view);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/AvidManagedVideoAdSession;->unregisterAdView(Landroid/view/View;)V");
    }

    /**
     * Recorded for code 4.
     */
    public static void recordAdClickThruEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdClickThruEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdClickThruEvent()V");
        avidVideoPlaybackListener.recordAdClickThruEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdClickThruEvent()V");
    }

    /**
     * Recorded for code 12, before the stopped event.
     */
    public static void recordAdCompleteEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdCompleteEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdCompleteEvent()V");
        avidVideoPlaybackListener.recordAdCompleteEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdCompleteEvent()V");
    }

    /**
     * Recorded for code 1, after the expanded change.
     */
    public static void recordAdEnteredFullscreenEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdEnteredFullscreenEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdEnteredFullscreenEvent()V");
        avidVideoPlaybackListener.recordAdEnteredFullscreenEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdEnteredFullscreenEvent()V");
    }

    /**
     * Recorded for code 17 with the fixed message passed in.
     */
    public static void recordAdError(AvidVideoPlaybackListener avidVideoPlaybackListener, String message) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdError(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdError(Ljava/lang/String;)V");
        avidVideoPlaybackListener.recordAdError(message);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdError(Ljava/lang/String;)V");
    }

    /**
     * Recorded for code 2, before the minimize event.
     */
    public static void recordAdExitedFullscreenEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdExitedFullscreenEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdExitedFullscreenEvent()V");
        avidVideoPlaybackListener.recordAdExitedFullscreenEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdExitedFullscreenEvent()V");
    }

    /**
     * Recorded first for code 1.
     */
    public static void recordAdExpandedChangeEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdExpandedChangeEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdExpandedChangeEvent()V");
        avidVideoPlaybackListener.recordAdExpandedChangeEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdExpandedChangeEvent()V");
    }

    /**
     * Recorded for code 0.
     */
    public static void recordAdImpressionEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdImpressionEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdImpressionEvent()V");
        avidVideoPlaybackListener.recordAdImpressionEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdImpressionEvent()V");
    }

    /**
     * Recorded by startImpressionTracking after the ready event, when a playback listener exists.
     */
    public static void recordAdLoadedEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdLoadedEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdLoadedEvent()V");
        avidVideoPlaybackListener.recordAdLoadedEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdLoadedEvent()V");
    }

    /**
     * Recorded for code 7, before the view is unregistered.
     */
    public static void recordAdPausedEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdPausedEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdPausedEvent()V");
        avidVideoPlaybackListener.recordAdPausedEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdPausedEvent()V");
    }

    /**
     * Recorded for code 8.
     */
    public static void recordAdPlayingEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdPlayingEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdPlayingEvent()V");
        avidVideoPlaybackListener.recordAdPlayingEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdPlayingEvent()V");
    }

    /**
     * Recorded for code 15.
     */
    public static void recordAdSkippedEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdSkippedEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdSkippedEvent()V");
        avidVideoPlaybackListener.recordAdSkippedEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdSkippedEvent()V");
    }

    /**
     * Recorded for code 6, before the video start event.
     */
    public static void recordAdStartedEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdStartedEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdStartedEvent()V");
        avidVideoPlaybackListener.recordAdStartedEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdStartedEvent()V");
    }

    /**
     * Recorded for code 12, after completion.
     */
    public static void recordAdStoppedEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdStoppedEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdStoppedEvent()V");
        avidVideoPlaybackListener.recordAdStoppedEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdStoppedEvent()V");
    }

    /**
     * Recorded for code 3.
     */
    public static void recordAdUserCloseEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdUserCloseEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdUserCloseEvent()V");
        avidVideoPlaybackListener.recordAdUserCloseEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdUserCloseEvent()V");
    }

    /**
     * Recorded for code 2, after the exit from full screen.
     */
    public static void recordAdUserMinimizeEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdUserMinimizeEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdUserMinimizeEvent()V");
        avidVideoPlaybackListener.recordAdUserMinimizeEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdUserMinimizeEvent()V");
    }

    /**
     * Recorded for code 9.
     */
    public static void recordAdVideoFirstQuartileEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoFirstQuartileEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoFirstQuartileEvent()V");
        avidVideoPlaybackListener.recordAdVideoFirstQuartileEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoFirstQuartileEvent()V");
    }

    /**
     * Recorded for code 10.
     */
    public static void recordAdVideoMidpointEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoMidpointEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoMidpointEvent()V");
        avidVideoPlaybackListener.recordAdVideoMidpointEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoMidpointEvent()V");
    }

    /**
     * Recorded for code 6, after the started event.
     */
    public static void recordAdVideoStartEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoStartEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoStartEvent()V");
        avidVideoPlaybackListener.recordAdVideoStartEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoStartEvent()V");
    }

    /**
     * Recorded for code 11.
     */
    public static void recordAdVideoThirdQuartileEvent(AvidVideoPlaybackListener avidVideoPlaybackListener) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoThirdQuartileEvent()V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoThirdQuartileEvent()V");
        avidVideoPlaybackListener.recordAdVideoThirdQuartileEvent();
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVideoThirdQuartileEvent()V");
    }

    /**
     * Two callers supply the volume: onVisibilityChanged passes 0, the media volume or 1, and the
     * observer passes each new media volume it reads.
     */
    public static void recordAdVolumeChangeEvent(AvidVideoPlaybackListener avidVideoPlaybackListener, Integer volume) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVolumeChangeEvent(Ljava/lang/Integer;)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVolumeChangeEvent(Ljava/lang/Integer;)V");
        avidVideoPlaybackListener.recordAdVolumeChangeEvent(volume);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/video/AvidVideoPlaybackListener;->recordAdVolumeChangeEvent(Ljava/lang/Integer;)V");
    }

    /**
     * Returns null when disabled; its only caller, createSession, passes the result to
     * startAvidManagedVideoAdSession, which checks the same SafeDK key first.
     */
    public static ExternalAvidAdSessionContext newExternalAvidAdSessionContext(String version, boolean deferred) {
        Logger.d("IntegralAdScience|SafeDK: Call> Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;-><init>(Ljava/lang/String;Z)V");
        if (!DexBridge.isSDKEnabled("com.integralads")) {
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.integralads", "Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;-><init>(Ljava/lang/String;Z)V");
        // The deferred flag is passed through unchanged; createSession always passes true.
        ExternalAvidAdSessionContext externalAvidAdSessionContext = new ExternalAvidAdSessionContext(version, deferred);
        StartTimeStats.getInstance().stopMeasure("Lcom/integralads/avid/library/inmobi/session/ExternalAvidAdSessionContext;-><init>(Ljava/lang/String;Z)V");
        return externalAvidAdSessionContext;
    }

    // Measured static initialization hook; nothing to initialize.
    static void staticInit() {}
}
