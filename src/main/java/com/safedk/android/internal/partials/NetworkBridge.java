package com.safedk.android.internal.partials;

import android.webkit.WebView;

import com.safedk.android.SafeDKSettings;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.FollowedInputStream;
import com.safedk.android.utils.Logger;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The network switch of each library, and the reports of the requests the network bridges let pass.
 */
public class NetworkBridge {
    private static final String TAG = "SafeDKNetwork";

    /** The followed response body of each open connection, until the connection is disconnected. */
    public static final Map<HttpURLConnection, FollowedInputStream> followedStreams = Collections.synchronizedMap(new WeakHashMap<HttpURLConnection, FollowedInputStream>());

    public static boolean isNetworkEnabled(String sdkPackage) {
        return SafeDKSettings.isEnabled(SafeDKSettings.NETWORK, sdkPackage);
    }

    public static void monitorRequest(String sdkPackage, long startTimeMillis, String url) {
        // Wall-clock milliseconds; a start of 1000 read at 1250 gives 250ms.
        Logger.d(TAG, sdkPackage + " request " + url + " took " + (System.currentTimeMillis() - startTimeMillis) + "ms");
    }

    public static void logWebviewLoadURLRequest(WebView webView, String url) {
        Logger.d(TAG, packageOf(webView) + " WebView " + webView + " loads " + url);
    }

    public static void logWebviewPageFinished(WebView webView, String url, String sdkPackage) {
        Logger.d(TAG, sdkPackage + " WebView " + webView + " finished " + url);
    }

    /** The library that loaded content into the WebView, else the package of the WebView's class. */
    private static String packageOf(WebView webView) {
        String sdkPackage = CreativeInfoManager.getWebViewPackage(webView);
        return sdkPackage != null || webView == null ? sdkPackage : webView.getClass().getName();
    }
}
