package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.inmobi.commons.app.ContextProvider;
import com.inmobi.commons.core.event.EventDao;
import com.inmobi.location.LocationComponent;
import com.inmobi.rendering.RenderView;
import com.integralads.avid.library.inmobi.session.AbstractAvidAdSession;
import com.integralads.avid.library.inmobi.session.AvidDisplayAdSession;
import com.integralads.avid.library.inmobi.session.AvidManagedVideoAdSession;
import com.moat.analytics.mobile.inm.MoatAnalytics;
import com.moat.analytics.mobile.inm.ReactiveVideoTracker;
import com.moat.analytics.mobile.inm.WebAdTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewabilityTrackersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The wrapped ad: it records the calls it gets. */
    private static final class RecordingAd extends ViewableAd {
        /**
         * Kept in call order, so the asserts check both forwarding and sequence.
         */
        final List<String> calls = new ArrayList<>();
        AdData data = new AdData();
        View secondary;

        @Override public View getAdView() { return null; }
        @Override public View getAdViewFor(View container, ViewGroup parent, boolean inflate) { return null; }
        @Override public View getSecondaryView() { return secondary; }
        @Override public AdData getAdData() { return data; }
        @Override public void startImpressionTracking(View... views) { calls.add("start"); }
        @Override public void stopImpressionTracking() { calls.add("stop"); }
        @Override public void onVisibilityChanged(int event) { calls.add("event" + event); }
        @Override public void onWindowChanged(Context context, int visibility) { calls.add("window"); }
        @Override public void destroy() { calls.add("destroy"); }
    }

    @Test
    public void avidVideoTrackerSendsPlaybackEventsAndReportsErrors() {
        ContextProvider.setContext(activity);
        NativeVideoWrapper video = new NativeVideoWrapper(activity);
        FrameLayout overlay = new FrameLayout(activity);
        View closeButton = new View(activity);
        overlay.addView(video);
        overlay.addView(closeButton);
        RecordingAd ad = new RecordingAd();
        ad.data.uiData.avidEnabled = true;
        // The overlay holds the video and a close button: the video becomes the session's ad view
        // and the other child a friendly obstruction.
        ad.secondary = overlay;
        AvidManagedVideoAdSession session = AvidVideoTracker.createSession(activity, Collections.singleton("https://127.0.0.1/verify.js"));
        AvidVideoTracker tracker = new AvidVideoTracker(activity, ad, new NativeVideoAdContainer(video), session);

        tracker.startImpressionTracking();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(video, session.getAdView());
        assertEquals(Collections.singletonList(closeButton), session.friendlyObstructions);
        // Each of these codes also reaches the wrapped ad, as the call log below shows.
        for (int event : new int[]{0, 6, 13, 12}) {
            tracker.onVisibilityChanged(event);
        }
        tracker.stopImpressionTracking();

        assertEquals(Collections.singletonList("https://127.0.0.1/verify.js"), session.javaScriptResources);
        // The whole sequence is fixed: readiness and impression come before any playback event,
        // and "stopped" is last.
        assertEquals(Arrays.asList("ready", "loaded", "impression", "started", "videoStart", "volume:0", "complete", "stopped"), session.events);
        assertTrue(session.isEnded());
        assertEquals(Arrays.asList("start", "event0", "event6", "event13", "event12", "stop"), ad.calls);

        // Without ad data the tracker still forwards the start. Its own failure ends up as exactly
        // one stored event in the "errors" table rather than escaping the call.
        ad.data = null;
        tracker.startImpressionTracking();
        assertEquals("start", ad.calls.get(ad.calls.size() - 1));
        assertEquals(1, new EventDao(activity).getEvents("errors").size());
    }

    @Test
    public void avidDisplayTrackerRegistersTheWebViewAndEndsItsSession() {
        RenderView renderView = new RenderView(activity);
        // With the feature flag off, no session is created.
        assertNull(AvidImpressionTracker.createAvidSession(activity, false, "unknown", renderView));
        AbstractAvidAdSession<WebView> session = AvidImpressionTracker.createAvidSession(activity, true, "nonvideo", renderView);
        assertTrue(session instanceof AvidDisplayAdSession);
        assertSame(renderView, session.getAdView());
        RecordingAd ad = new RecordingAd();
        ad.data.uiData.avidEnabled = true;
        View obstruction = new View(activity);
        WebViewAdContainer container = () -> renderView;
        AvidImpressionTracker tracker = new AvidImpressionTracker(container, activity, ad, session, true);

        // Obstructions passed to start are registered on the session; a display session only gets
        // "ready" at this point.
        tracker.startImpressionTracking(obstruction);
        assertEquals(Collections.singletonList(obstruction), session.friendlyObstructions);
        assertEquals(Collections.singletonList("ready"), session.events);
        tracker.stopImpressionTracking();

        // Stopping ends the session and drops its reference to the web view.
        assertTrue(session.isEnded());
        assertNull(session.getAdView());
        assertEquals(Arrays.asList("start", "stop"), ad.calls);
    }

    @Test
    public void moatStartsOnceWithThePrivacySettingsAndBuildsTrackers() {
        ContextProvider.setContext(activity);
        // Limited ad tracking and disabled location must come through as the Moat options checked
        // below.
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 1);
        LocationComponent.getInstance().config.locationConfig.enabled = false;
        WebView webView = new WebView(activity);

        WebAdTracker web = MoatTrackerFactory.createWebAdTracker(activity.getApplication(), webView);
        ReactiveVideoTracker video = MoatTrackerFactory.createReactiveVideoTracker(activity.getApplication(), "partner");

        MoatAnalytics moat = MoatAnalytics.getInstance();
        assertFalse(moat.options.loggingEnabled);
        assertTrue(moat.options.disableLocationServices);
        assertTrue(moat.options.disableAdIdCollection);
        assertSame(webView, web.webView);
        assertTrue(web.live);
        assertEquals("partner", video.partnerCode);
        // LocationComponent's instance outlives this test, so the flag is set back.
        LocationComponent.getInstance().config.locationConfig.enabled = true;
    }
}
