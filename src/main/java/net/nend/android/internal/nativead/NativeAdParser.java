package net.nend.android.internal.nativead;

import android.content.Context;

import net.nend.android.NendAdNative;
import net.nend.android.internal.utilities.ErrorLogger;
import net.nend.android.internal.utilities.LogMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's native ad response (see NendAdNative for its keys).
 */
public final class NativeAdParser {

    public NativeAdParser(Context context) {
    }

    /**
     * @return the ad, or null if the response is not JSON
     */
    public NendAdNative parse(String response) {
        // A body that is not JSON and a JSONException from NendAdNative both give null after
        // logging. Other exceptions reach the caller.
        try {
            return new NendAdNative(new JSONObject(response));
        } catch (JSONException e) {
            ErrorLogger.log(LogMessage.PARSE_ERROR, e);
            return null;
        }
    }
}
