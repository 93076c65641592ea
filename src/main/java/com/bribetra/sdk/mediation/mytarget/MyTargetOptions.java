package com.bribetra.sdk.mediation.mytarget;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.mediation.MediationAdData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A myTarget placement: its slot id.
 */
public final class MyTargetOptions implements MediationAdData {

    public final long slotId;

    public MyTargetOptions(JSONObject json) throws ConfigException {
        try {
            // json must not be null. A missing or non-numeric slotId becomes a ConfigException.
            this.slotId = json.getLong("slotId");
        } catch (JSONException e) {
            throw new ConfigException("myTarget config needs a numeric slotId", e);
        }
    }
}
