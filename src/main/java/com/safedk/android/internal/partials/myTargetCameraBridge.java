/*
 * Wraps Context.startActivity for one package so that an intent CameraBridge recognizes as a
 * camera action is dropped silently while camera use is off for that package.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class myTargetCameraBridge {
    private static final String CAMERA_PACKNAME = "com.my.target";

// ======================= android.app.Activity  =======================
	static public void activityStartActivity(final Context targetInstance,
			final Intent intent) {
		Logger.d("myTargetCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/"
                + "myTargetCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");

        // Non-camera intents always start; camera intents start only when enabled.
        if(CameraBridge.isCameraEnabled(CAMERA_PACKNAME) || !CameraBridge.isIntentCameraAction(intent)) {
            targetInstance.startActivity(intent);
        }
	}
}
