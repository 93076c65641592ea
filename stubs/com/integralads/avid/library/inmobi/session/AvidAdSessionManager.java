// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.session;

import android.content.Context;

/** Starts measurement sessions. */
public final class AvidAdSessionManager {
    private AvidAdSessionManager() {
    }

    public static AvidManagedVideoAdSession startAvidManagedVideoAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        return new AvidManagedVideoAdSession(context, sessionContext);
    }

    public static AvidDisplayAdSession startAvidDisplayAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        return new AvidDisplayAdSession(context, sessionContext);
    }

    public static AvidVideoAdSession startAvidVideoAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        return new AvidVideoAdSession(context, sessionContext);
    }
}
