package com.bribetra.sdk.mediation.interstitial;

import android.app.Activity;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationSession;

import org.json.JSONObject;

/**
 * A full-screen (interstitial) adapter as the mediation core drives it.
 */
public interface MediationAdapterApi extends MediationContext {

    /**
     * Unlike the adapter package's full-screen API, this one takes its config through loadConfig.
     */
    void loadConfig(JSONObject json) throws ConfigException;

    MediationAdData getAdData();

    void setAdapterListener(AdapterListener listener);

    void setActivity(Activity activity);

    void setEventHandler(MediationEventHandler callback);

    void checkIntegration();

    void loadAd();

    boolean isAdLoaded();

    /**
     * Shows with showAd, where the adapter package's API uses playAd.
     */
    void showAd();

    boolean isSupported(int width);

    void setAdSize(MediationAdSize adSize);

    void destroy();

    MediationSession getMediationSession();
}
