package com.bribetra.sdk.mediation.vungle;

import com.bribetra.sdk.exception.config.ConfigException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session-wide Vungle settings: the app id and the play options shared by every placement.
 */
public final class VungleConfig {

    public final String appId;
    public final boolean autoRotate;
    public final boolean muted;
    public final boolean backButtonImmediatelyEnabled;

    public VungleConfig(JSONObject json) throws ConfigException {
        try {
            // appId is required. A missing appId becomes a ConfigException.
            this.appId = json.getString("appId");
        } catch (JSONException e) {
            throw new ConfigException("Vungle config needs an appId", e);
        }
        // These flags are optional and default to false when absent.
        this.autoRotate = json.optBoolean("autoRotate", false);
        this.muted = json.optBoolean("muted", false);
        // These three flags apply to every placement in the session.
        this.backButtonImmediatelyEnabled = json.optBoolean("backButtonImmediatelyEnabled", false);
    }
}
