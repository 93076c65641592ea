package com.bribetra.sdk.mediation.vungle;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.mediation.MediationAdData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Vungle placement: its placement id.
 */
public final class VunglePlacement implements MediationAdData {

    public final String placementId;

    public VunglePlacement(JSONObject json) throws ConfigException {
        try {
            // placementId is required. getString also accepts a number and stores it as its text.
            this.placementId = json.getString("placementId");
        } catch (JSONException e) {
            throw new ConfigException("Vungle config needs a placementId", e);
        }
    }
}
