package com.yandex.mobile.ads.impl;

import android.support.annotation.Nullable;

import com.yandex.mobile.ads.AdSize;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What one ad request asks for: the ad type, the block id and, for a banner, its size. The ad
 * server's base address is a setting for the whole library.
 */
public class AdConfig {
    /** Base address of the ad server; an app or a test points it at its own server. */
    public static volatile String serverUrl = "http://127.0.0.1/";

    final String adType;
    String blockId;
    AdSize adSize;

    public AdConfig(String adType, String blockId) {
        this.adType = adType;
        this.blockId = blockId;
    }

    /** The request URL: the server address, this config and the request's own query (may be null). */
    String buildUrl(@Nullable String query) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder(serverUrl).append(serverUrl.endsWith("/") ? "" : "/")
                .append("ad?type=").append(adType)
                .append("&block_id=").append(URLEncoder.encode(blockId == null ? "" : blockId, "UTF-8"));
        // Without a size, width and height are left out.
        if (adSize != null) {
            url.append("&width=").append(adSize.getWidth()).append("&height=").append(adSize.getHeight());
        }
        return query == null ? url.toString() : url.append('&').append(query).toString();
    }
}
