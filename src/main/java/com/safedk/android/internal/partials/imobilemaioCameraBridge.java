/*
 * Gates Context.startActivity for the "jp.maio.sdk.android" package by camera policy, using
 * CameraBridge to read that package's camera setting and to classify the intent.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class imobilemaioCameraBridge {
    public static void activityStartActivity(Context targetInstance, Intent intent) {
        Logger.d("imobilemaioCamera" +
                "|SafeDK: Partial-Camera> "
                + "Lcom/safedk/android/internal/partials/imobilemaioCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        // Only a camera-action intent is held back, and only while camera access is disabled for
        // the package. Such an intent is dropped silently, while every other intent is started
        // normally.
        boolean shouldOpenActivity = CameraBridge.isCameraEnabled("jp.maio.sdk.android")
                || !CameraBridge.isIntentCameraAction(intent);
        if (shouldOpenActivity) {
            targetInstance.startActivity(intent);
        }
    }

}
