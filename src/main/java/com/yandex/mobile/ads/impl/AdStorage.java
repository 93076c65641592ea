package com.yandex.mobile.ads.impl;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.Map;

/**
 * A loader's last ad: the server's response and the images it names, by name.
 */
public final class AdStorage {
    private JSONObject response;
    private Map<String, Bitmap> images;

    /**
     * Both are set together under the lock; each getter locks on its own, so two reads can come
     * from different stores.
     */
    synchronized void store(JSONObject response, Map<String, Bitmap> images) {
        this.response = response;
        this.images = images;
    }

    public synchronized JSONObject getResponse() {
        return response;
    }

    public synchronized Map<String, Bitmap> getImages() {
        return images;
    }
}
