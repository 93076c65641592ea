/*
 * Wraps Context.startActivity for the key "com.supersonicads", dropping the launch only when
 * camera access for that key is off and the intent is a camera action.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class ironSourceCameraBridge {

    public static void activityStartActivity(Context target, Intent intent) {
        Logger.d("ironSourceCamera|SafeDK: Partial-Camera> "
                + "Lcom/safedk/android/internal/partials/ironSourceCameraBridge;"
                + "->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        // Both conditions must hold to block, so any non-camera intent still starts; a blocked
        // call returns silently without an exception.
        if (!CameraBridge.isCameraEnabled("com.supersonicads") && CameraBridge.isIntentCameraAction(intent))
            return;
        target.startActivity(intent);
    }
}
