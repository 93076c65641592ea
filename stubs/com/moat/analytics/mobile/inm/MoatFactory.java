// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

import android.view.View;
import android.webkit.WebView;

import java.util.Map;

/** Builds trackers; they are live only when Moat has been started. */
public class MoatFactory {
    private final boolean started;

    private MoatFactory(boolean started) {
        this.started = started;
    }

    public static MoatFactory create() {
        return new MoatFactory(MoatAnalytics.getInstance().options != null);
    }

    public <T> T createCustomTracker(MoatPlugin<T> plugin) {
        return plugin.create(started);
    }

    public NativeDisplayTracker createNativeDisplayTracker(View view, Map<String, String> adIds) {
        return new NativeDisplayTracker(view, adIds, started);
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker(webView, started);
    }
}
