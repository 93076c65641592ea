package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

import com.safedk.android.utils.Logger;

public class BrandSafetyUtils {
    /** Records an ad click-through: the intent the library is about to start. */
    public static void detectAdClick(Intent intent, String sdkPackage) {
        // A null intent is logged as "null"; the intent is not changed or started here.
        Logger.d("SafeDKBrandSafety", sdkPackage + " ad click " + (intent == null ? null : intent.getData()));
    }
}
