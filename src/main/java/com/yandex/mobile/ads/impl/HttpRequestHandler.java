package com.yandex.mobile.ads.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;

import com.safedk.android.internal.partials.YandexMobileAdsNetworkBridge;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Asks the ad server for an ad (data is the request's query, or null), fetches the images the
 * response names under "images", stores both and tells the loader. Runs on a background thread.
 */
public final class HttpRequestHandler implements RequestHandler {
    @Override
    public void handleRequest(@Nullable String data, AdLoader loader, AdStorage storage, AdConfig config) {
        try {
            // The body is read whole before parsing. A non-200 code, a failed read or bad JSON all
            // land in the catch and reach the loader as an error string.
            JSONObject response = new JSONObject(new String(get(config.buildUrl(data)), "UTF-8"));
            Map<String, Bitmap> images = new HashMap<String, Bitmap>();
            JSONObject imageUrls = response.optJSONObject("images");
            if (imageUrls != null) {
                for (Iterator<String> names = imageUrls.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Images are fetched one by one on this thread, so one failed image fails the
                    // whole request and nothing is stored.
                    byte[] image = get(imageUrls.getString(name));
                    // decodeByteArray gives null for bytes it cannot decode, and that null is
                    // still stored under the name.
                    images.put(name, BitmapFactory.decodeByteArray(image, 0, image.length));
                }
            }
            storage.store(response, images);
            loader.onRequestDone(storage, null);
        } catch (IOException | JSONException e) {
            loader.onRequestDone(storage, e.toString());
        }
    }

    /**
     * The result is the full body in memory. Any code other than 200 is an IOException, even
     * another 2xx.
     */
    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) YandexMobileAdsNetworkBridge.urlOpenConnection(new URL(url));
        try {
            int code = YandexMobileAdsNetworkBridge.httpUrlConnectionGetResponseCode(connection);
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = YandexMobileAdsNetworkBridge.urlConnectionGetInputStream(connection);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // This runs in finally, so a rejected code or a failed read still releases the
            // connection.
            YandexMobileAdsNetworkBridge.httpUrlConnectionDisconnect(connection);
        }
    }
}
