package com.inmobi.commons.core.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Text and form-encoding helpers for requests, always in UTF-8.
 */
public final class NetworkUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private NetworkUtils() {
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, UTF_8);
    }

    /** Form-encodes the parameters as {@code k1=v1&k2=v2}. */
    static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns spaces into '+'. A null value is sent empty, so {a=null} gives
                // "a=". Order follows the map's iteration.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Never reached, because every Java platform supports UTF-8.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
