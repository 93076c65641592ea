/*
 * Wraps platform networking calls for one package: the active-network query, URL connections and
 * their streams, HTTP response codes and disconnects, and WebView URL and data loads. Every
 * wrapper except webViewOnPageFinished first asks NetworkBridge.isNetworkEnabled for the package
 * and, when refused, returns null, throws IOException or returns without acting. Allowed calls are
 * delegated. Connection-level calls are timed and passed to NetworkBridge.monitorRequest, and
 * streams and loaded HTML go through CreativeInfoManager. A FollowedInputStream fetched from an
 * HttpURLConnection is stored in NetworkBridge.followedStreams and finished when
 * httpUrlConnectionDisconnect removes it, so the stream must be fetched before disconnect for that
 * link to exist.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.FollowedInputStream;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.ReflectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Mediation partial for Network system class
 */
public class myTargetNetworkBridge {

    /**
     * Package key passed to every gate, monitor and CreativeInfoManager call in this class.
     */
    private static final String MYTARGET_PACKNAME = "com.my.target";

    static public NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager targetInstance) {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");

        // A refused package sees null, the platform's own answer when no default network is
        // active, so it behaves as offline.
        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)){
            return  null;
        }

        return  targetInstance.getActiveNetworkInfo();
    }

    static public URLConnection urlOpenConnection(URL targetInstance) throws IOException {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)){
            // IOException is already declared for openConnection, so a refusal flows into the
            // caller's normal network-error handling.
            throw new IOException("Network access denied.");
        }

        return  targetInstance.openConnection();
    }

    static public void urlConnectionConnect(URLConnection targetInstance) throws IOException {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "urlConnectionConnect(Ljava/net/URLConnection;)V");

        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        // If connect throws, monitorRequest is skipped, so only completed connections are
        // reported.
        long startTime = System.currentTimeMillis();
        targetInstance.connect();
        NetworkBridge.monitorRequest(MYTARGET_PACKNAME, startTime, targetInstance.getURL().toString());
    }

    static public InputStream urlConnectionGetInputStream(URLConnection targetInstance) throws IOException {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        final long startTime = System.currentTimeMillis();
        String urlString = targetInstance.getURL().toString();
        // Header fields are read before the body stream; on an HTTP connection this makes the
        // request happen, and the headers go with the stream to onResponseStream.
        Map<String, List<String>> headerFields = targetInstance.getHeaderFields();

        InputStream result = CreativeInfoManager.onResponseStream(MYTARGET_PACKNAME, urlString, targetInstance.getInputStream(), headerFields);

        NetworkBridge.monitorRequest(MYTARGET_PACKNAME, startTime, urlString);

        //store in bridge for later retrieval
        if(targetInstance instanceof  HttpURLConnection && result instanceof FollowedInputStream) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + targetInstance + " and stream: " + result);
            FollowedInputStream monitoredStream = (FollowedInputStream) result;
            HttpURLConnection httpConn = (HttpURLConnection) targetInstance;
            NetworkBridge.followedStreams.put(httpConn, monitoredStream);
            // From here on, httpUrlConnectionDisconnect on httpConn finds this stream in
            // followedStreams and calls finish on it.
            monitoredStream.setConnection(httpConn);
        }

        return  result;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        // Timing starts before getOutputStream, which on an HTTP connection opens the connection
        // if it is not open yet, so monitorRequest sees that setup.
        final long startTime = System.currentTimeMillis();

        ((Boolean) ReflectionUtils.getFieldValue(targetInstance, "connected")).booleanValue();

        OutputStream outputStream = targetInstance.getOutputStream();
        String urlString = targetInstance.getURL().toString();

        // The caller writes through the stream returned by onRequestStream, not the raw one, so
        // request bytes pass through it.
        OutputStream rv = CreativeInfoManager.onRequestStream(MYTARGET_PACKNAME, urlString, outputStream);

        NetworkBridge.monitorRequest(MYTARGET_PACKNAME, startTime, urlString);
        return rv;
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        final long startTime = System.currentTimeMillis();

        // If getResponseCode throws, neither monitorRequest nor onResponseCode runs; on success
        // the time from just before this call is reported.
        int resp = targetInstance.getResponseCode();
        String urlString = targetInstance.getURL().toString();

        NetworkBridge.monitorRequest(MYTARGET_PACKNAME, startTime, urlString);
        CreativeInfoManager.onResponseCode(MYTARGET_PACKNAME, urlString);

        return  resp;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection targetInstance) {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // A refused package returns here, so the tracked stream stays in followedStreams, is not
        // finished, and disconnect is not called.
        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)) {
            return;
        }

        try {
            // Removal and finish sit inside a catch-all, so any Throwable they raise is dropped
            // and disconnect below still runs.
            FollowedInputStream followedStream = NetworkBridge.followedStreams.remove(targetInstance);
            if(followedStream != null) {
                followedStream.finish();
            }
        } catch (Throwable e) {
        }

        targetInstance.disconnect();
    }

    static public void webviewLoadUrl(WebView targetInstance, String url) {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)){
            return;
        }

        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);

        NetworkBridge.logWebviewLoadURLRequest(targetInstance, url);
        targetInstance.loadUrl(url);
    }

    public static void webviewLoadDataWithBaseURL(WebView targetInstance, String baseUrl, String data,
                                                  String mimeType, String encoding, String historyUrl) {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;" +
                "Ljava/lang/String;Ljava/lang/String;)V");

        if (!NetworkBridge.isNetworkEnabled(MYTARGET_PACKNAME)) {
            return;
        }

        // The base URL and HTML are reported, keyed by the WebView's toString text rather than the
        // object, only for an allowed package; the load then receives all five arguments
        // unchanged.
        CreativeInfoManager.onWebViewLoadData(baseUrl, data, targetInstance.toString(), MYTARGET_PACKNAME);
        targetInstance.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    static public void webViewOnPageFinished(WebView webview, String url) {
        Logger.d("myTargetNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/myTargetNetworkBridge;->" +
                "webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // No isNetworkEnabled check here, so page-finished events are reported even for a refused
        // package.
        NetworkBridge.logWebviewPageFinished(webview, url, MYTARGET_PACKNAME);
    }
}
