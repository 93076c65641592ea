/*
 * Gates Context.startActivity for the "com.yandex.mobile.ads" package by camera policy, using
 * CameraBridge to read the package's camera setting and to classify the intent.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class YandexMobileAdsCameraBridge {
    public static void activityStartActivity(Context targetInstance, Intent intent) {
        Logger.d("YandexMobileAdsCamera" +
                "|SafeDK: Partial-Camera> "
                + "Lcom/safedk/android/internal/partials/YandexMobileAdsCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        // The activity opens when camera access is enabled for the package or when the intent is
        // not a camera action. A camera-action intent with camera disabled is dropped silently,
        // with no exception and no callback to the caller.
        boolean shouldOpenActivity = CameraBridge.isCameraEnabled("com.yandex.mobile.ads")
                || !CameraBridge.isIntentCameraAction(intent);
        if (shouldOpenActivity) {
            targetInstance.startActivity(intent);
        }
    }
}
