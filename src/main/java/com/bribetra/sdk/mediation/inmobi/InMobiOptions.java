package com.bribetra.sdk.mediation.inmobi;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.mediation.MediationAdData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An InMobi placement: its placement id.
 */
public final class InMobiOptions implements MediationAdData {

    public final long placementId;

    public InMobiOptions(JSONObject json) throws ConfigException {
        try {
            // json must not be null. A missing or non-numeric placementId becomes a
            // ConfigException.
            this.placementId = json.getLong("placementId");
        } catch (JSONException e) {
            throw new ConfigException("InMobi config needs a numeric placementId", e);
        }
    }
}
