package com.inmobi.commons.core.utilities.uid;

import android.content.Context;
import android.provider.Settings;

import com.inmobi.commons.app.ContextProvider;

/**
 * The user's limit-ad-tracking choice, read from the device's secure settings.
 */
public final class UidHelper {
    /** The secure setting that holds the choice (1 = limited) on devices that have one. */
    static final String LIMIT_AD_TRACKING = "limit_ad_tracking";
    /**
     * Boxed so that null can mean "unknown".
     */
    private static Boolean limitAdTracking;

    private UidHelper() {
    }

    /** Reads the choice again; it stays unknown without a context or on devices without the setting. */
    public static void initialize() {
        Context context = ContextProvider.getContext();
        // Cleared first, so a failed read leaves the choice unknown rather than keeping the value
        // from an earlier call.
        limitAdTracking = null;
        if (context != null) {
            try {
                // Any nonzero value counts as limited.
                limitAdTracking = Settings.Secure.getInt(context.getContentResolver(), LIMIT_AD_TRACKING) != 0;
            } catch (Settings.SettingNotFoundException ignored) {
            }
        }
    }

    /** True or false as the user chose, or null while the choice is unknown. */
    public static Boolean isLimitAdTrackingEnabled() {
        return limitAdTracking;
    }
}
