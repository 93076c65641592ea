package com.inmobi.a;

import android.content.Context;
import android.provider.Settings;

import com.inmobi.commons.app.ContextProvider;
import com.inmobi.commons.core.utilities.uid.UidHelper;
import com.inmobi.commons.core.utilities.uid.d;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the requests of this package the device identifiers they carry.
 */
final class o {
    private static final o INSTANCE = new o();

    static o a() {
        return INSTANCE;
    }

    /**
     * The limit-ad-tracking choice, and the Android ID only when the user has not limited ad
     * tracking.
     */
    d d() {
        Map<String, String> ids = new HashMap<>();
        UidHelper.initialize();
        Boolean limited = UidHelper.isLimitAdTrackingEnabled();
        if (limited != null) {
            ids.put("lat", limited.toString());
        }
        Context context = ContextProvider.getContext();
        if (Boolean.FALSE.equals(limited) && context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                ids.put("aid", androidId);
            }
        }
        return new d(ids);
    }
}
