package com.bribetra.sdk.mediation.adapter;

import android.app.Activity;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationSession;

import org.json.JSONObject;

/**
 * A full-screen adapter as the mediation core drives it: play loads, playAd shows and close
 * releases.
 */
public interface MediationAdapterApi extends MediationContext {

    void handleActivity();

    void setActivity(Activity activity);

    /**
     * Throws ConfigException when the JSON can't be used.
     */
    void configure(JSONObject jsonConfig) throws ConfigException;

    MediationAdData getConfig();

    void setAdSize(MediationAdSize mediationAdSize);

    boolean isSupported(int width);

    void setCallback(MediationEventHandler mediationEventHandler);

    void setListener(AdapterListener adapterListener);

    /**
     * play loads and playAd shows; isReady reports whether there is something to show.
     */
    void play();

    boolean isReady();

    void close();

    /**
     * Returns the session the adapter was created with.
     */
    MediationSession getSession();

    void playAd();
}
