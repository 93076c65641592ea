package com.inmobi.a;

import android.content.Context;
import android.provider.Settings;

import com.inmobi.commons.app.ContextProvider;
import com.inmobi.commons.core.utilities.uid.UidHelper;
import com.inmobi.commons.core.utilities.uid.UidMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the requests of this package the device identifiers they carry.
 */
final class DeviceIds {
    private static final DeviceIds INSTANCE = new DeviceIds();

    static DeviceIds getInstance() {
        return INSTANCE;
    }

    /**
     * The limit-ad-tracking choice, and the Android ID only when the user has not limited ad
     * tracking.
     */
    UidMap currentIds() {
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
        return new UidMap(ids);
    }
}
