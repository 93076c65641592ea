/*
 * Static wrappers stand in for Android and java.net network calls made on behalf of the key
 * "com.inmobi". Each logs its own signature, and every method but webViewOnPageFinished asks
 * NetworkBridge.isNetworkEnabled for that key before forwarding to the real call. When access is
 * off, connection and stream methods throw IOException("Network access denied."), status queries
 * return null or false, and WebView and callback calls do nothing. Calls that reach the server are
 * timed from a start timestamp and reported through NetworkBridge.monitorRequest, and request and
 * response streams pass through CreativeInfoManager before the caller gets them. Followed input
 * streams are kept in the shared NetworkBridge.followedStreams map until
 * httpUrlConnectionDisconnect removes and finishes them.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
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

public class inMobiNetworkBridge {
	/**
	 * When access is off this returns null, which getActiveNetworkInfo itself returns when there
	 * is no default network, so callers see the same result as being offline.
	 */
	public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager target) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
		if (NetworkBridge.isNetworkEnabled("com.inmobi"))
			return target.getActiveNetworkInfo();
		else
			return null;
	}

	@TargetApi(Build.VERSION_CODES.N)
	public static void connectivityManagerRegisterDefaultNetworkCallback(ConnectivityManager target,
																		 ConnectivityManager.NetworkCallback networkCallback) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->connectivityManagerRegisterDefaultNetworkCallback(Landroid/net/ConnectivityManager;"
				+ "Landroid/net/ConnectivityManager$NetworkCallback;)V");

		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			target.registerDefaultNetworkCallback(networkCallback);
		}
	}

	public static boolean networkInfoIsConnected(NetworkInfo target) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->networkInfoIsConnected(Landroid/net/NetworkInfo;)Z");

		// Reports disconnected when access is off, even if the device is online.
		if (NetworkBridge.isNetworkEnabled("com.inmobi"))
			return target.isConnected();
		else
			return false;
	}

	public static URLConnection urlOpenConnection(URL target) throws IOException {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
		// openConnection does not contact the server, so no timing is reported here; the denial
		// comes as an IOException, a type callers already handle for network failures.
		if (NetworkBridge.isNetworkEnabled("com.inmobi"))
			return target.openConnection();
		else {
			throw new IOException("Network access denied.");
		}
	}

	public static void urlConnectionConnect(URLConnection target) throws IOException {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->urlConnectionConnect(Ljava/net/URLConnection;)V");

		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			// startTime is taken before connect() and handed to monitorRequest afterwards; if
			// connect() throws, nothing is reported.
			long startTime = System.currentTimeMillis();
			target.connect();
			NetworkBridge.monitorRequest("com.inmobi", startTime, target.getURL().toString());
		} else {
			throw new IOException("Network access denied.");
		}
	}

	public static OutputStream urlConnectionGetOutputStream(URLConnection target) throws IOException {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");

		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			long startTime = System.currentTimeMillis();
			// Reads the connection's "connected" field; the value itself is not used
			Boolean isConnected = (Boolean)ReflectionUtils.getFieldValue(target,"connected");
			isConnected.booleanValue();
			// getOutputStream on an HTTP connection can itself open the connection, which is why
			// the timestamp is taken before it.
			OutputStream os = target.getOutputStream();
			String url = target.getURL().toString();
			// The caller receives the stream returned by CreativeInfoManager.onRequestStream instead of the raw
			// connection stream, so writes pass through it.
			os =  CreativeInfoManager.onRequestStream("com.inmobi", url, os);
			// The request is reported once the stream is obtained, before the caller has written
			// any body.
			NetworkBridge.monitorRequest("com.inmobi", startTime, url);
			return os;
		} else {
			throw new IOException("Network access denied.");
		}
	}

	public static InputStream urlConnectionGetInputStream(URLConnection target) throws IOException {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");

		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			long startTime = System.currentTimeMillis();
			// The URL is read first so the same string goes to both onResponseStream and
			// monitorRequest.
			final String url = target.getURL().toString();
			// getHeaderFields returns the response headers; on an HTTP connection this call sends
			// the request and waits for the response.
			Map<String, List<String>> responseHeaders = target.getHeaderFields();
			// The raw input stream is handed to CreativeInfoManager.onResponseStream, and the caller reads
			// whatever stream comes back from it.
			InputStream is = CreativeInfoManager.onResponseStream("com.inmobi", url, target.getInputStream(), responseHeaders);
			// The reported interval covers fetching the headers and opening the input stream, not
			// reading the body.
			NetworkBridge.monitorRequest("com.inmobi", startTime, url);
			// Track wrapped streams per connection so they can be released on disconnect
			if ((target instanceof HttpURLConnection) && (is instanceof FollowedInputStream)) {
				Logger.d("SafeDKNetwork", "following HttpURLConnection:" + target + " and stream: " + is);
				// The connection is both the map key and set on the stream, so the stream can be
				// found from the connection at disconnect.
				NetworkBridge.followedStreams.put((HttpURLConnection) target, (FollowedInputStream) is);
				((FollowedInputStream) is).setConnection((HttpURLConnection) target);
			}
			return is;
		} else {
			throw new IOException("Network access denied.");
		}
	}

	public static int httpUrlConnectionGetResponseCode(HttpURLConnection target) throws IOException {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");

		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			long startTime = System.currentTimeMillis();
			// getResponseCode sends the request if it has not been sent yet, so it is timed like
			// connect.
			int responseCode = target.getResponseCode();
			String url = target.getURL().toString();
			NetworkBridge.monitorRequest("com.inmobi", startTime, url);
			// onResponseCode runs after monitorRequest and receives only the URL, not the code.
			CreativeInfoManager.onResponseCode("com.inmobi", url);
			return responseCode;
		} else {
			throw new IOException("Network access denied.");
		}
	}

	public static void httpUrlConnectionDisconnect(HttpURLConnection target) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");

		// When network is disabled, disconnect is skipped entirely and any tracked stream stays in
		// NetworkBridge.followedStreams.
		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			// Any Throwable from removing or finishing the followed stream is swallowed so that
			// target.disconnect() below still runs.
			try {
				// Removing before finish() drops the map entry even if finish() throws.
				FollowedInputStream followedStream = NetworkBridge.followedStreams.remove(target);
				if (followedStream != null) {
					followedStream.finish();
				}
			} catch (Throwable th) {
			}
			target.disconnect();
		}
	}

	public static void webviewLoadUrl(WebView target, String url) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
			// The URL is recorded with NetworkBridge before the WebView is asked to load it; when
			// access is off the WebView is left untouched.
			NetworkBridge.logWebviewLoadURLRequest(target, url);
			target.loadUrl(url);
		}
	}

	public static void webviewLoadUrl(WebView target, String url, Map<String, String> additionalHttpHeaders) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");

		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			// Same gate and recording as the one-argument overload but without the extra
			// SafeDKNetwork debug line; the headers go only to the WebView.
			NetworkBridge.logWebviewLoadURLRequest(target, url);
			target.loadUrl(url, additionalHttpHeaders);
		}
	}

	public static void webviewLoadDataWithBaseURL(WebView target, String baseUrl, String data, String mimeType,
												  String encoding, String historyUrl) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> "
				+ "Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->webviewLoadDataWithBaseURL(Landroid/webkit/WebView;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;"
				+ "Ljava/lang/String;Ljava/lang/String;)V");

		if (NetworkBridge.isNetworkEnabled("com.inmobi")) {
			// The HTML data is passed to CreativeInfoManager with the WebView's toString() as its
			// identifier before loading; mimeType, encoding and historyUrl go only to the WebView.
			CreativeInfoManager.onWebViewLoadData(baseUrl, data, target.toString(), "com.inmobi");
			target.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}

	public static void webViewOnPageFinished(WebView target, String url) {
		Logger.d("inMobiNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/inMobiNetworkBridge;"
				+ "->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");

		// There is no isNetworkEnabled check, so the page-finished event is reported whatever the
		// network setting.
		NetworkBridge.logWebviewPageFinished(target, url, "com.inmobi");
	}

}
