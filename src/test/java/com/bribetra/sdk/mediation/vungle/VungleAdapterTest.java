package com.bribetra.sdk.mediation.vungle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.adapter.MediationEventHandler;
import com.bribetra.sdk.model.consent.ConsentStatus;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void loadsAndShowsWithEventsFilteredByPlacement() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VungleSession session = new VungleSession(activity, new VungleConfig(new JSONObject("{\"appId\":\"app-1\",\"muted\":true}")));
        // DECLINED must reach the SDK as OPTED_OUT.
        session.setConsent(ConsentStatus.DECLINED);
        VungleAdapter first = adapter(session, activity, "first");
        VungleAdapter second = adapter(session, activity, "second");
        first.handleActivity();

        // The first request starts the SDK, whose init answers at once; the queued load still runs.
        first.play();
        assertTrue(first.isReady());
        // Both adapters share one session, yet only the placement that was requested becomes
        // ready.
        assertFalse(second.isReady());
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());

        first.playAd();
        // The second placement loads only when its own play() is called, after the first ad has
        // finished.
        second.play();
        second.close();
        // Playing the first placement again after it closed must yield a show error for that
        // placement alone.
        first.playAd();

        // Every event carries its own placement id, so a callback reaching the wrong adapter would
        // show up here.
        assertEquals("[loaded first, shown first, closed first, completed first, loaded second,"
                + " show error SHOW_ERROR first]", this.events.toString());
    }

    @Test
    public void loadResultWaitsForARequestInProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VungleSession session = new VungleSession(activity, new VungleConfig(new JSONObject("{\"appId\":\"app-1\"}")));
        adapter(session, activity, "busy").play();
        // Delivers a load result straight to the helper's listener from another thread, as the SDK
        // would.
        Thread sdk = new Thread(() -> session.loadHelper.loadListener.onAdLoad("busy"));
        // The test holds the helper's lock as addRequest and removeRequest do while they change its sets.
        synchronized (session.loadHelper) {
            sdk.start();
            sdk.join(300);
            // Still alive after 300 ms: onAdLoad waits for the lock instead of reading the sets
            // while they change.
            assertTrue(sdk.isAlive());
        }
        // Once the lock is released the callback completes and adds the second "loaded busy".
        sdk.join(5000);
        assertEquals("[loaded busy, loaded busy]", this.events.toString());
    }

    @Test
    public void failedInitIsStartedAgainByTheNextRequest() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a context the SDK's init fails; the context is there by the next request.
        VungleSession session = new VungleSession(null, new VungleConfig(new JSONObject("{\"appId\":\"app-1\"}")));
        VungleAdapter adapter = adapter(session, activity, "retried");
        adapter.play();
        // The helper's context is private, so reflection supplies the context that the init
        // lacked.
        Field context = VungleLoadHelper.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(session.loadHelper, activity);
        // The queued first request is served, then the second finds the ad cached.
        adapter.play();
        assertEquals("[loaded retried, loaded retried]", this.events.toString());
    }

    private VungleAdapter adapter(VungleSession session, Activity activity, final String placementId) throws Exception {
        final VungleAdapter adapter = new VungleAdapter(session);
        adapter.configure(new JSONObject().put("placementId", placementId));
        adapter.setActivity(activity);
        adapter.setListener(new AdapterListener() {
            @Override
            public void onAdLoaded(MediationContext context) {
                record("loaded", context);
            }

            @Override
            public void onAdLoadFailed(MediationError error) {
                record("load error", error.context);
            }
        });
        adapter.setCallback(new MediationEventHandler() {
            @Override
            public void onAdShown(MediationContext context) {
                record("shown", context);
            }

            @Override
            public void onAdClicked(MediationContext context) {
                record("clicked", context);
            }

            @Override
            public void onAdClosed(MediationContext context) {
                record("closed", context);
            }

            @Override
            public void onAdCompleted(MediationContext context) {
                record("completed", context);
            }

            @Override
            public void onShowError(MediationError error) {
                record("show error " + error.type, error.context);
            }
        });
        return adapter;
    }

    private void record(String event, MediationContext context) {
        // Relies on every context passed back being the VungleAdapter itself, with a
        // VunglePlacement as its config.
        this.events.add(event + " " + ((VunglePlacement) ((VungleAdapter) context).getConfig()).placementId);
    }
}
