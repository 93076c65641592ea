package com.safedk.android.analytics.brandsafety.creatives;

import android.media.MediaPlayer;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.safedk.android.internal.FollowedInputStream;
import com.safedk.android.utils.Logger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the creatives the libraries fetch, write, read, show and play. Nothing it does changes
 * what the library gets: streams and responses pass through (a response body is followed by an
 * {@link FollowedInputStream}).
 */
public class CreativeInfoManager {
    private static final String TAG = "SafeDKCreatives";
    /** The library that loaded content into a WebView, keyed by the WebView's toString(). */
    private static final Map<String, String> webViewPackages = new ConcurrentHashMap<String, String>();

    /** A file the library writes. */
    public static FileOutputStream onFileOutputStream(String sdkPackage, String path, FileOutputStream stream) {
        Logger.d(TAG, sdkPackage + " writes file " + path);
        return stream;
    }

    /** A response body the library reads. */
    public static InputStream onResponseStream(String sdkPackage, String url, InputStream stream, Map<String, List<String>> responseHeaders) {
        Logger.d(TAG, sdkPackage + " reads response " + url);
        // A null body stays null; any other body is wrapped, so the library reads through the
        // wrapper.
        return stream == null ? null : new FollowedInputStream(sdkPackage, url, stream);
    }

    /** A request body the library writes. */
    public static OutputStream onRequestStream(String sdkPackage, String url, OutputStream stream) {
        Logger.d(TAG, sdkPackage + " sends request " + url);
        return stream;
    }

    /** A URL that answered with a response code. */
    public static void onResponseCode(String sdkPackage, String url) {
        Logger.d(TAG, sdkPackage + " got response " + url);
    }

    /** HTML the library loads into a WebView. */
    public static void onWebViewLoadData(String baseUrl, String data, String webViewId, String sdkPackage) {
        // Recorded before the log so later touch and network reports can name the library.
        webViewPackages.put(webViewId, sdkPackage);
        Logger.d(TAG, sdkPackage + " loads " + (data == null ? 0 : data.length()) + " chars into " + webViewId + " at " + baseUrl);
    }

    /** A video the library starts. */
    public static void onVideoStart(String sdkPackage, MediaPlayer mp) {
        Logger.d(TAG, sdkPackage + " plays video in " + mp);
    }

    /** A file the library reads. */
    public static void onFileInputStream(String sdkPackage, FileInputStream stream, String path) {
        Logger.d(TAG, sdkPackage + " reads file " + path);
    }

    public static void onResourceLoaded(String sdkPackage, WebView view, String url) {
        // String.valueOf gives the same key as a view's toString(); a null view gives "null".
        webViewPackages.put(String.valueOf(view), sdkPackage);
        Logger.d(TAG, sdkPackage + " loads resource " + url + " into " + view);
    }

    public static WebResourceResponse onWebViewResponse(String sdkPackage, String url, WebResourceResponse response) {
        // A null response means the WebView fetches the URL itself.
        Logger.d(TAG, sdkPackage + " WebView response " + url + (response == null ? " (from the network)" : ""));
        return response;
    }

    /** The library that loaded content into the WebView, or null. */
    public static String getWebViewPackage(WebView view) {
        return webViewPackages.get(String.valueOf(view));
    }
}
