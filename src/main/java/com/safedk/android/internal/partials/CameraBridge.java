package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

import com.safedk.android.SafeDKSettings;

/** The camera switch of each library. */
public class CameraBridge {
    public static boolean isCameraEnabled(String sdkPackage) {
        return SafeDKSettings.isEnabled(SafeDKSettings.CAMERA, sdkPackage);
    }

    /** Whether the intent asks for the camera to take a picture or a video. */
    public static boolean isIntentCameraAction(Intent intent) {
        // A null intent or action is not a camera action.
        String action = intent == null ? null : intent.getAction();
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(action)
                || MediaStore.ACTION_IMAGE_CAPTURE_SECURE.equals(action)
                || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)
                || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action)
                || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE.equals(action)
                || MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action);
    }
}
