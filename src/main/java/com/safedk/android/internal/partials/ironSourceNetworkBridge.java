/*
 * Wraps platform networking calls (connectivity queries, URL connections and their streams, HTTP
 * response codes, disconnects and WebView loads) for the one package named by the constant below.
 * Every wrapper except webViewOnPageFinished first logs its signature and asks
 * NetworkBridge.isNetworkEnabled for that package. When refused, it returns null or false, throws
 * IOException, or returns without acting, depending on the call. Allowed calls are delegated to
 * the real method; connection, stream and response-code calls are timed and passed to
 * NetworkBridge.monitorRequest, and streams go through CreativeInfoManager. A FollowedInputStream
 * obtained from an HttpURLConnection stays in NetworkBridge.followedStreams until
 * httpUrlConnectionDisconnect removes and finishes it, so the stream must be fetched before
 * disconnect for that pairing to exist.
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
public class ironSourceNetworkBridge {

    /**
     * Package key passed to every NetworkBridge and CreativeInfoManager call in this class, so all
     * gating and reports are attributed to this one package.
     */
    private static final String IRONSOURCE_PACKNAME = "com.supersonicads";

    static public NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager targetInstance) {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");

        // A refused package sees null, the same value the platform returns when no default network
        // is active, so its code takes its offline path.
        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            return  null;
        }

        return  targetInstance.getActiveNetworkInfo();
    }

    static public NetworkInfo connectivityManagerGetNetworkInfo(
            ConnectivityManager targetInstance, int networkType) {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "connectivityManagerGetNetworkInfo(Landroid/net/ConnectivityManager;I)Landroid/net/NetworkInfo;");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            return  null;
        }

        return  targetInstance.getNetworkInfo(networkType);
    }

    static public boolean networkInfoIsConnected(NetworkInfo targetInstance) {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");

        // Reports not connected without touching targetInstance, so a refused package treats
        // itself as offline even when a network is up.
        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            return  false;
        }

        return  targetInstance.isConnected();
    }

    static public boolean networkInfoIsConnectedOrConnecting(NetworkInfo targetInstance) {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            return  false;
        }

        return  targetInstance.isConnectedOrConnecting();
    }

    static public URLConnection urlOpenConnection(URL targetInstance) throws IOException {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            // IOException is already declared for openConnection, so a refusal flows into the
            // caller's normal network-error handling and no connection object is created.
            throw new IOException("Network access denied.");
        }

        return  targetInstance.openConnection();
    }

    static public void urlConnectionConnect(URLConnection targetInstance) throws IOException {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "urlConnectionConnect(Ljava/net/URLConnection;)V");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        // The start time is taken just before connect so the interval given to monitorRequest
        // covers connection setup; if connect throws, monitorRequest is not reached.
        long startTime = System.currentTimeMillis();
        targetInstance.connect();
        NetworkBridge.monitorRequest(IRONSOURCE_PACKNAME, startTime, targetInstance.getURL().toString());
    }

    static public InputStream urlConnectionGetInputStream(URLConnection targetInstance) throws IOException {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        final long startTime = System.currentTimeMillis();
        String urlString = targetInstance.getURL().toString();
        // Reading header fields makes an HTTP connection send the request and read the response
        // headers, so the timed interval includes that exchange; the headers then go with the raw
        // body stream to onResponseStream.
        Map<String, List<String>> headerFields = targetInstance.getHeaderFields();

        // The caller receives whatever onResponseStream returns, which may be a wrapper rather
        // than the connection's own stream; the type test below depends on that.
        InputStream result = CreativeInfoManager.onResponseStream(IRONSOURCE_PACKNAME, urlString, targetInstance.getInputStream(), headerFields);

        NetworkBridge.monitorRequest(IRONSOURCE_PACKNAME, startTime, urlString);

        //store in bridge for later retrieval
        if(targetInstance instanceof  HttpURLConnection && result instanceof FollowedInputStream) {
            // Only the HttpURLConnection plus FollowedInputStream case is recorded; any other
            // connection or stream type is returned as is and is not finished by
            // httpUrlConnectionDisconnect.
            Logger.d("SafeDKNetwork", "following HttpURLConnection:" + targetInstance + " and stream: " + result);
            FollowedInputStream monitoredStream = (FollowedInputStream) result;
            HttpURLConnection httpConn = (HttpURLConnection) targetInstance;
            // Stored before monitoredStream.setConnection(httpConn), so the map entry exists from the
            // moment the stream is linked to its connection.
            NetworkBridge.followedStreams.put(httpConn, monitoredStream);
            monitoredStream.setConnection(httpConn);
        }

        return  result;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        // Timing starts before getOutputStream, which on an HTTP connection opens the connection
        // if it is not open yet, so monitorRequest sees that setup cost.
        final long startTime = System.currentTimeMillis();

        ((Boolean) ReflectionUtils.getFieldValue(targetInstance, "connected")).booleanValue();

        OutputStream outputStream = targetInstance.getOutputStream();
        String urlString = targetInstance.getURL().toString();

        // The caller writes through the stream returned by onRequestStream, not the raw one, so
        // request bytes pass through it.
        OutputStream rv = CreativeInfoManager.onRequestStream(IRONSOURCE_PACKNAME, urlString, outputStream);

        NetworkBridge.monitorRequest(IRONSOURCE_PACKNAME, startTime, urlString);
        return rv;
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            throw new IOException("Network access denied.");
        }

        final long startTime = System.currentTimeMillis();

        // getResponseCode sends the request if needed and waits for the status line; if it throws,
        // neither monitorRequest nor onResponseCode runs.
        int resp = targetInstance.getResponseCode();
        String urlString = targetInstance.getURL().toString();

        NetworkBridge.monitorRequest(IRONSOURCE_PACKNAME, startTime, urlString);
        CreativeInfoManager.onResponseCode(IRONSOURCE_PACKNAME, urlString);

        return  resp;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection targetInstance) {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // A refused package returns here, so a tracked stream is neither removed nor finished and
        // targetInstance.disconnect is not called.
        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)) {
            return;
        }

        try {
            // Removing the entry ends the map's reference to the stream, so a second disconnect
            // finds nothing and skips followedStream.finish().
            FollowedInputStream followedStream = NetworkBridge.followedStreams.remove(targetInstance);
            if(followedStream != null) {
                followedStream.finish();
            }
        } catch (Throwable e) {
        }

        // Runs whatever happened in the try block, because any Throwable from removal or finish is
        // swallowed; the connection is closed even if finishing the stream fails.
        targetInstance.disconnect();
    }

    static public void webviewLoadUrl(WebView targetInstance, String url) {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        if (!NetworkBridge.isNetworkEnabled(IRONSOURCE_PACKNAME)){
            return;
        }

        Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);

        // The URL and WebView are handed to NetworkBridge before the load starts; a refused
        // package gets neither the log entry nor the load.
        NetworkBridge.logWebviewLoadURLRequest(targetInstance, url);
        targetInstance.loadUrl(url);
    }

    static public void webViewOnPageFinished(WebView webview, String url) {
        Logger.d("ironSourceNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/ironSourceNetworkBridge;->" +
                "webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // No isNetworkEnabled check here, so page-finished events are reported to NetworkBridge
        // even for a refused package.
        NetworkBridge.logWebviewPageFinished(webview, url, IRONSOURCE_PACKNAME);
    }
}
