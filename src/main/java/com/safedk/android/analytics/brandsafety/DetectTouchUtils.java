package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

public class DetectTouchUtils {
    /** Records a tap on an ad WebView; the event itself is left as it is. */
    public static void webViewOnTouch(WebView view, MotionEvent event) {
        // Only the finger-up action is recorded, so a tap counts once and not for each move.
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The package is null when no load into this view was recorded.
            Logger.d("SafeDKBrandSafety", CreativeInfoManager.getWebViewPackage(view) + " touch on " + view);
        }
    }
}
