package net.nend.android.internal.utilities;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The user agent sent with ad requests: the one the device's web view uses.
 */
public final class AgentInfo {

    private static String userAgent;

    private AgentInfo() {
    }

    /**
     * Read once and cached. Synchronized so that concurrent first callers query WebSettings only
     * once.
     */
    public static synchronized String getUserAgent(Context context) {
        if (userAgent == null) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        }
        return userAgent;
    }
}
