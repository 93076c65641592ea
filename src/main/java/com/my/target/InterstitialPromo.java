package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Declarations of an interstitial promo UI component
 */
public interface InterstitialPromo {
    
    // Generated view id
    int viewId = UiUtils.generateViewId();
    
    /**
     * Returns main UI component of promo interface
     *
     * @return main UI component of interface
     */
    @NonNull View getView();
    
    /**
     * Sets listener
     */
    void setInterstitialPromoViewListener(@Nullable InterstitialPromoViewListener listener);
    
    /**
     * Sets banner for promo interface
     *
     * @param banner Banner object
     */
    void setBanner(@NonNull Banner banner);
    
    /**
     * Sets click area for promo interface
     *
     * @param clickArea ClickArea object
     */
    void setClickArea(@NonNull ClickArea clickArea);
    
    /**
     * Returns view of close button
     *
     * @return View object
     */
    @NonNull
    View getCloseButton();
    
    /**
     * dismiss interstitial promo
     */
    void dismiss();
    
    
    /**
     * Receives events from a promo view. setInterstitialPromoViewListener accepts null.
     */
    interface InterstitialPromoViewListener {
        
        void onPromoShown();
        
        /**
         * The argument carries the new visibility state.
         */
        void onPromoVisibilityChanged(boolean visible);
    }
}
