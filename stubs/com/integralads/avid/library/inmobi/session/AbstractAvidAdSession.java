// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.session;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.integralads.avid.library.inmobi.deferred.AvidDeferredAdSessionListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A measurement session of one ad. It keeps the ad view, the friendly obstructions and the events
 * it was given, and takes nothing more once ended.
 */
public abstract class AbstractAvidAdSession<T extends View> {
    public final ExternalAvidAdSessionContext sessionContext;
    public final List<View> friendlyObstructions = new ArrayList<>();
    /** The events recorded on this session, by name, in order. */
    public final List<String> events = new ArrayList<>();
    private final AvidDeferredAdSessionListener deferredListener;
    private WeakReference<T> adView = new WeakReference<>(null);
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private boolean ended;

    AbstractAvidAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        this.sessionContext = sessionContext;
        this.deferredListener = sessionContext != null && sessionContext.deferred
                ? new AvidDeferredAdSessionListener(this) : null;
    }

    public void registerAdView(T view, Activity activity) {
        if (!ended) {
            this.adView = new WeakReference<>(view);
            this.activity = new WeakReference<>(activity);
        }
    }

    /** Forgets the ad view, if it is the given one. */
    public void unregisterAdView(T view) {
        if (adView.get() == view) {
            adView.clear();
        }
    }

    public void registerFriendlyObstruction(View view) {
        if (!ended && !friendlyObstructions.contains(view)) {
            friendlyObstructions.add(view);
        }
    }

    /** The listener for the ready event of a deferred session; null for any other session. */
    public AvidDeferredAdSessionListener getAvidDeferredAdSessionListener() {
        return deferredListener;
    }

    public void endSession() {
        ended = true;
        adView.clear();
        friendlyObstructions.clear();
    }

    public T getAdView() {
        return adView.get();
    }

    public boolean isEnded() {
        return ended;
    }

    /** Adds an event unless the session has ended. */
    public void record(String event) {
        if (!ended) {
            events.add(event);
        }
    }
}
