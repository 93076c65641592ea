/*
 * Gates the network APIs used by the "com.yandex.mobile.ads" package (connectivity, URL
 * connections, sockets and WebView loads) behind NetworkBridge.isNetworkEnabled for that package.
 * Calls that must return something throw IOException when access is denied, while void WebView and
 * disconnect calls simply do nothing. Calls that perform a request record a start time, let the
 * real call run, and then report the URL and start time to NetworkBridge.monitorRequest. Response
 * and request streams pass through CreativeInfoManager first. An input stream that comes back as a
 * FollowedInputStream is registered in the shared NetworkBridge.followedStreams map, and
 * httpUrlConnectionDisconnect later removes and finishes it.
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
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

public class YandexMobileAdsNetworkBridge {

    public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager targetInstance) {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");


        // When access is disabled, the method returns null, which is the platform's own result
        // when there is no active network, so the caller behaves as if offline.
        return NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads") ? targetInstance.getActiveNetworkInfo() : null;
    }

    public static URLConnection urlOpenConnection(URL targetInstance) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");

        // Denial happens here as an IOException, which callers of openConnection already handle.
        // No timing is recorded because openConnection does not contact the server.
        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied.");
        }
        return targetInstance.openConnection();
    }

    public static InputStream urlConnectionGetInputStream(URLConnection targetInstance) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied.");
        }

        // The start time is taken before the header fields are read, so the measured span includes
        // connecting and fetching the response.
        long startTime = System.currentTimeMillis();

        String urlLink = targetInstance.getURL().toString();
        // On an HttpURLConnection, reading the header fields connects and fetches the response
        // headers, so they are available to pass to onResponseStream together with the body
        // stream.
        Map<String,List<String>> responseHeaders = targetInstance.getHeaderFields();

        // The caller receives the stream that onResponseStream returns, not the raw one. If
        // getInputStream throws, for example on an HTTP error status, the exception propagates and
        // the request is never reported to monitorRequest.
        InputStream inputStream = CreativeInfoManager.onResponseStream(
                "com.yandex.mobile.ads",
                urlLink,
                targetInstance.getInputStream(),
                responseHeaders);

        // The request is reported as soon as the stream is handed out, not when the body has been
        // fully read.
        NetworkBridge.monitorRequest("com.yandex.mobile.ads",
                startTime,
                urlLink);


        // The connection is kept in NetworkBridge.followedStreams keyed by connection, so disconnect
        // can find its stream and call its finish() before closing.
        if ((targetInstance instanceof HttpURLConnection) && (inputStream instanceof FollowedInputStream)) {
            Logger.d("SafeDKNetwork", "following HttpURLConnection:"+targetInstance+ " and stream: "+inputStream);
            // Links are made in both directions: the map entry lets disconnect find the stream,
            // and setConnection gives the stream a reference to its connection.
            FollowedInputStream followedStream = (FollowedInputStream) inputStream;
            HttpURLConnection connection = (HttpURLConnection) targetInstance;
            NetworkBridge.followedStreams.put(connection, followedStream);
            followedStream.setConnection(connection);
        }

        return inputStream;
    }

    public static OutputStream urlConnectionGetOutputStream(URLConnection targetInstance) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied.");
        }

        // The "connected" field read through ReflectionUtils.getFieldValue is cast and discarded. A
        // null or non-Boolean value would throw here before getOutputStream.
        long startTime = System.currentTimeMillis();
        ((Boolean) ReflectionUtils.getFieldValue(targetInstance, "connected")).booleanValue();
        // The caller receives the stream returned by onRequestStream, which is given the package
        // and URL. The request is reported when this stream is handed out, before any body bytes
        // are written.
        OutputStream outputStream = targetInstance.getOutputStream();

        String urlLink = targetInstance.getURL().toString();
        outputStream = CreativeInfoManager.onRequestStream("com.yandex.mobile.ads", urlLink,
                outputStream);

        NetworkBridge.monitorRequest("com.yandex.mobile.ads", startTime, urlLink);

        return outputStream;
    }

    public static int httpUrlConnectionGetResponseCode(HttpURLConnection targetInstance) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied.");
        }

        // Timing starts before getResponseCode, so when this call is the one that sends the
        // request, the reported span covers the full round trip. If getResponseCode throws,
        // neither reporting step runs.
        long startTime = System.currentTimeMillis();
        int responseCode = targetInstance.getResponseCode();

        String urlStr = targetInstance.getURL().toString();

        NetworkBridge.monitorRequest("com.yandex.mobile.ads", startTime, urlStr);

        // Only the package and URL are passed on here; the response code itself goes only to the
        // caller.
        CreativeInfoManager
                .onResponseCode("com.yandex.mobile.ads", urlStr);

        return responseCode;
    }

    public static String httpUrlConnectionGetResponseMessage(HttpURLConnection targetInstance) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->httpUrlConnectionGetResponseMessage(Ljava/net/HttpURLConnection;)Ljava/lang/String;");

        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied.");
        }

        long startTime = System.currentTimeMillis();
        // The connected flag is read before getResponseMessage, which connects when needed, so it
        // shows whether this call is the one performing the request.
        boolean connected = ((Boolean) ReflectionUtils.getFieldValue(targetInstance, "connected")).booleanValue();
        String responseMessage = targetInstance.getResponseMessage();

        // The request is reported only when the connection was not already open, so a response
        // message read after an earlier connect does not report the same request again.
        if (!connected) {
            NetworkBridge.monitorRequest("com.yandex.mobile.ads", startTime, targetInstance.getURL().toString());
        }

        return responseMessage;
    }

    public static void httpUrlConnectionDisconnect(HttpURLConnection targetInstance) {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

        // When access is disabled, neither the followed stream nor the underlying connection is
        // touched.
        if (NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {

            try {
                // remove drops the map entry, so a repeated disconnect finds nothing and calls
                // finish() only once.
                FollowedInputStream followedStream = NetworkBridge.followedStreams.remove(targetInstance);
                if (followedStream != null) {
                    followedStream.finish();
                }
            } catch (Throwable e) {
            }

            targetInstance.disconnect();
        }
    }

    public static Socket socketFactoryCreateSocket(SocketFactory targetInstance, String host, int port) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;I)Ljava/net/Socket;");

        // All four createSocket overloads only apply this gate: the socket is returned exactly as
        // the factory creates it, with no timing or CreativeInfoManager reporting.
        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied");
        }
        return targetInstance.createSocket(host, port);
    }

    public static Socket socketFactoryCreateSocket(SocketFactory targetInstance, InetAddress host, int port) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;I)Ljava/net/Socket;");

        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied");
        }
        return targetInstance.createSocket(host, port);
    }

    public static Socket socketFactoryCreateSocket(SocketFactory targetInstance, InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;ILjava/net/InetAddress;I)Ljava/net/Socket;");

        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied");
        }

        return targetInstance.createSocket(host, port, localAddress, localPort);
    }

    public static Socket socketFactoryCreateSocket(SocketFactory targetInstance, String host, int port, InetAddress localAddress, int localPort) throws IOException {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;ILjava/net/InetAddress;I)Ljava/net/Socket;");

        if (!NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            throw new IOException("Network access denied");
        }

        return targetInstance.createSocket(host, port, localAddress, localPort);
    }

    public static void webviewLoadUrl(WebView targetInstance, String url) {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            // With access disabled, loadUrl becomes a silent no-op. With it enabled, the request
            // is logged to NetworkBridge before the load starts.
            Logger.d("SafeDKNetwork", "webviewLoadUrl. url: "+url);
            NetworkBridge.logWebviewLoadURLRequest(targetInstance, url);
            targetInstance.loadUrl(url);
        }
    }

    public static void webviewLoadDataWithBaseURL(WebView targetInstance, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;" +
                "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");

        if (NetworkBridge.isNetworkEnabled("com.yandex.mobile.ads")) {
            // CreativeInfoManager identifies the WebView by its toString() and receives the base
            // URL and raw data. The mimeType, encoding and historyUrl values go only to the
            // WebView.
            CreativeInfoManager.onWebViewLoadData(baseUrl, data, targetInstance.toString(), "com.yandex.mobile.ads");
            targetInstance.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static void webViewOnPageFinished(WebView webview, String url) {
        Logger.d("YandexMobileAdsNetwork" + "|SafeDK: Partial-Network> " +
                "Lcom/safedk/android/internal/partials/YandexMobileAdsNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

        // No policy check is made here: the page-finished event is always forwarded with the
        // package name, whatever isNetworkEnabled would return.
        NetworkBridge.logWebviewPageFinished(webview, url, "com.yandex.mobile.ads");
    }
}
