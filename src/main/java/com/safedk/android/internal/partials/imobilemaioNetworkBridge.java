/*
 * Wraps network calls behind NetworkBridge.isNetworkEnabled with a fixed package key: connectivity
 * queries, URLConnection connect and stream access, HttpURLConnection response code and
 * disconnect, and WebView loads. Allowed connection calls run the real method, take a start time
 * from System.currentTimeMillis, and pass it with the URL to NetworkBridge.monitorRequest.
 * Response and request streams are handed to CreativeInfoManager, and the streams it returns go
 * back to the caller. The shared NetworkBridge.followedStreams map links
 * urlConnectionGetInputStream, which adds a connection's followed stream, to
 * httpUrlConnectionDisconnect, which removes and finishes it before disconnecting. Denied
 * connection calls throw IOException, denied queries return null or false, and denied WebView
 * loads do nothing.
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

public class imobilemaioNetworkBridge {
	public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager connectivityManager) {		
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");

		// This stays null when access is denied, so callers must null-check it as they would when
		// there is no active network.
		NetworkInfo networkInfo = null;
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
		    networkInfo = connectivityManager.getActiveNetworkInfo();
        }
		return networkInfo;
	}

    public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo networkInfo) {        
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");

        // A denied call reports false (not connected) without touching the passed NetworkInfo, so
        // a null argument only fails when access is allowed.
        boolean networkConnecting = false;
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            networkConnecting = networkInfo.isConnectedOrConnecting();
        }
        return networkConnecting;
    }
    
    public static URLConnection urlOpenConnection(URL thisURL) throws IOException {
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
        
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            // This only creates the connection object; no monitoring happens here, and that is
            // left to connect and the stream calls.
            return thisURL.openConnection();
        } else {
            throw new IOException("Network access denied.");
        }
    }
    
    public static void urlConnectionConnect(URLConnection conn) throws IOException {
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
        
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            // The start time is captured before connect, so the interval monitorRequest receives
            // covers the connect call; if connect throws, nothing is reported.
            long startTime = System.currentTimeMillis();
            conn.connect();
            NetworkBridge.monitorRequest("jp.maio.sdk.android", startTime, conn.getURL().toString());     
        } else {
            throw new IOException("Network access denied.");
        }
    }
    
    public static InputStream urlConnectionGetInputStream(URLConnection conn) throws IOException {
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
        
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            long startTime = System.currentTimeMillis();
            // The URL is read once and reused for both onResponseStream and monitorRequest.
            String url = conn.getURL().toString();

            // Header fields are read before getInputStream. Both the headers and the stream go to
            // CreativeInfoManager.onResponseStream, and the stream it returns replaces the raw one.
            Map<String, List<String>> headerFields = conn.getHeaderFields();

            // conn.getInputStream is evaluated as an argument after the header fields are read; if
            // it throws, neither monitorRequest nor the follow registration runs.
            InputStream inputStream = CreativeInfoManager.onResponseStream("jp.maio.sdk.android", url, conn.getInputStream(), headerFields);

            NetworkBridge.monitorRequest("jp.maio.sdk.android", startTime, url);

            if (conn instanceof HttpURLConnection) {
                if (inputStream instanceof FollowedInputStream) {
                    // register the follow stream for this connection so disconnect can release it
                    Logger.d("SafeDKNetwork", "following HttpURLConnection:" + conn + " and stream: " + inputStream);
                    FollowedInputStream followStream = (FollowedInputStream) inputStream;
                    HttpURLConnection connection = (HttpURLConnection) conn;
                    // This mapping is what lets httpUrlConnectionDisconnect find the stream again.
                    // It is added only for HttpURLConnection with a stream of type FollowedInputStream.
                    NetworkBridge.followedStreams.put(connection, followStream);
                    followStream.setConnection(connection);
                }
            }

            return inputStream;
        } else {
            throw new IOException("Network access denied.");
        }
    }
 
    public static OutputStream urlConnectionGetOutputStream(URLConnection conn) throws IOException {
    	Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
    	
    	if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            long startTime = System.currentTimeMillis();
            boolean connected = (Boolean) ReflectionUtils.getFieldValue(conn, "connected");
            
            OutputStream os = conn.getOutputStream();
        	String url = conn.getURL().toString();
        	
        	// The caller writes through the stream returned from onRequestStream, not the raw os,
        	// and monitorRequest runs once the output stream is open but before any body has been
        	// written.
        	OutputStream wrappedOS = CreativeInfoManager.onRequestStream("jp.maio.sdk.android", url, os);

            NetworkBridge.monitorRequest("jp.maio.sdk.android", startTime, url);
            
            return wrappedOS;
        } else {
            throw new IOException("Network access denied.");
        }
    }
    
    public static int httpUrlConnectionGetResponseCode(HttpURLConnection conn) throws IOException {
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
        
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            long startTime = System.currentTimeMillis();
            // The start time is taken just before getResponseCode, so monitorRequest receives the
            // moment that call began; if it throws, neither monitorRequest nor onResponseCode
            // runs.
            final int responseCode = conn.getResponseCode();
            String url = conn.getURL().toString();
            NetworkBridge.monitorRequest("jp.maio.sdk.android", startTime, url);  
            // CreativeInfoManager is told about the URL only after a response code was obtained.
            CreativeInfoManager.onResponseCode("jp.maio.sdk.android", url);
            return responseCode;     
        } else {
            throw new IOException("Network access denied.");
        }
    }
    
    public static void httpUrlConnectionDisconnect(HttpURLConnection conn) {
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
        
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            try {
                // Because the entry is removed before finish is called, a second disconnect on the
                // same connection finds nothing and skips finish.
                FollowedInputStream followStream = NetworkBridge.followedStreams.remove(conn);
                if (followStream != null) {
                    followStream.finish();
                }
            } catch (Throwable t) {
                // Don't let any exception get through:
            }
            // disconnect still runs if the follow-stream cleanup threw, because the catch absorbs
            // every Throwable; when access is denied, the method returns without touching the map
            // or the connection.
            conn.disconnect();     
        } 
    } 
    
	public static void webviewLoadUrl(WebView wv, String url) {
		Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
		
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            // Only this overload logs the URL to the SafeDKNetwork tag; both overloads call
            // logWebviewLoadURLRequest before the load starts.
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
            NetworkBridge.logWebviewLoadURLRequest(wv, url);
		    wv.loadUrl(url);
        }
	}

    public static void webviewLoadUrl(WebView wv, String url, Map<String, String> additionalHttpHeaders) {
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");
		
        if (NetworkBridge.isNetworkEnabled("jp.maio.sdk.android")) {
            NetworkBridge.logWebviewLoadURLRequest(wv, url);
		    wv.loadUrl(url,additionalHttpHeaders);
        }
    }
	
    public static void webViewOnPageFinished(WebView wv, String url) {
        Logger.d("imobilemaioNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/imobilemaioNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // This is not gated by isNetworkEnabled, so page-finished events are logged with the
        // package key even when loads are denied.
        NetworkBridge.logWebviewPageFinished(wv, url, "jp.maio.sdk.android");
    }   
}
