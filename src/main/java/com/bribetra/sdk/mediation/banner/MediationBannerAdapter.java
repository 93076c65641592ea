package com.bribetra.sdk.mediation.banner;

import android.view.View;

import com.bribetra.sdk.exception.config.ConfigException;
import com.bribetra.sdk.mediation.AdapterListener;
import com.bribetra.sdk.mediation.MediationAdData;
import com.bribetra.sdk.mediation.MediationAdSize;
import com.bribetra.sdk.mediation.MediationContext;
import com.bribetra.sdk.mediation.MediationSession;
import com.bribetra.sdk.model.Dimension;

import org.json.JSONObject;

/**
 * A banner adapter as the mediation core drives it; getView gives the view to put on screen.
 */
public interface MediationBannerAdapter extends MediationContext {

    /**
     * Throws ConfigException for unusable JSON. The example calls it before setAdapterListener and
     * loadAd.
     */
    void loadConfig(JSONObject json) throws ConfigException;

    MediationAdData getAdData();

    void setAdapterListener(AdapterListener listener);

    void setBannerListener(MediationBannerListener callback);

    void checkIntegration();

    void loadAd();

    boolean isAdLoaded();

    /**
     * The example calls this only after isAdLoaded returns true.
     */
    View getView();

    boolean isSupported(int width);

    void setAdSize(MediationAdSize adSize);

    void destroy();

    MediationSession getMediationSession();

    /**
     * Size in pixels, unlike BannerSize, which is in dp.
     */
    Dimension getDimension();
}
