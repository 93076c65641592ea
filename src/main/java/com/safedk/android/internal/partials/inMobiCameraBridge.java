/*
 * Wraps startActivity and startActivityForResult so an intent is launched only when
 * CameraBridge.isCameraEnabled allows the "com.inmobi" key, or when
 * CameraBridge.isIntentCameraAction reports that the intent is not a camera action.
 */
package com.safedk.android.internal.partials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class inMobiCameraBridge {
	public static void activityStartActivity(Context context, Intent intent){
		Logger.d("inMobiCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/inMobiCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
		// Because of short-circuit evaluation, isIntentCameraAction is consulted only when the
		// camera is disabled; a blocked intent is dropped silently, with no exception and no
		// result callback.
		if (CameraBridge.isCameraEnabled("com.inmobi") || !CameraBridge.isIntentCameraAction(intent))
			context.startActivity(intent);
	}
	
	public static void activityStartActivityForResult(Activity activity, Intent intent, int requestCode){
		Logger.d("inMobiCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/inMobiCameraBridge;->activityStartActivityForResult(Landroid/app/Activity;Landroid/content/Intent;I)V");
		if (CameraBridge.isCameraEnabled("com.inmobi") || !CameraBridge.isIntentCameraAction(intent))
			activity.startActivityForResult(intent, requestCode);
	}
}
