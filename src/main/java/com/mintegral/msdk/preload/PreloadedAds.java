package com.mintegral.msdk.preload;

import android.util.Log;

import com.mintegral.msdk.MintegralSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the ads of an ad unit from the ad server in the background and keeps them by unit.
 * The server answers {"ads":[{...}, ...]}.
 */
public class PreloadedAds {
    /**
     * Keyed by "type/unit". The map is concurrent, so get can read on any thread while the
     * executor thread writes.
     */
    private static final Map<String, List<JSONObject>> ads = new ConcurrentHashMap<String, List<JSONObject>>();
    /**
     * A single thread, so fetches run in call order. A later fetch of the same type and unit
     * replaces the earlier list.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Starts fetching the ads of the map's unit; query holds the request's further parameters. */
    public static void fetch(Map<String, Object> map, final String adType, final String query) {
        Object unit = map == null ? null : map.get(MintegralSettings.UNIT_ID);
        if (unit == null) {
            Log.w(PreloadHelper.TAG, "preload without " + MintegralSettings.UNIT_ID);
            return;
        }
        // Taken on the caller's thread, so later changes to the map do not affect this fetch.
        final String unitId = unit.toString();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a complete answer is stored. On failure, any list kept from an earlier
                    // fetch stays.
                    ads.put(key(adType, unitId), request(adType, unitId, query));
                } catch (Exception e) {
                    Log.w(PreloadHelper.TAG, "preload of " + adType + " unit " + unitId + " failed", e);
                }
            }
        });
    }

    /** The ads kept for the unit, empty until they are fetched. */
    public static List<JSONObject> get(String adType, String unitId) {
        List<JSONObject> list = ads.get(key(adType, unitId));
        return list == null ? Collections.<JSONObject>emptyList() : list;
    }

    private static String key(String adType, String unitId) {
        // Example: ("native", "42") gives "native/42", which keeps the types of the same unit
        // apart.
        return adType + "/" + unitId;
    }

    private static List<JSONObject> request(String adType, String unitId, String query) throws Exception {
        URL url = new URL(MintegralSettings.adServerUrl + "/preload?ad_type=" + adType
                + "&unit_id=" + URLEncoder.encode(unitId, "UTF-8") + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            // Stops at end of stream (-1).
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // A body without an "ads" array throws, so the whole fetch counts as failed.
            JSONArray array = new JSONObject(body.toString("UTF-8")).getJSONArray("ads");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
            // Unmodifiable, so every caller of get shares the list without being able to change
            // it.
            return Collections.unmodifiableList(list);
        } finally {
            connection.disconnect();
        }
    }
}
