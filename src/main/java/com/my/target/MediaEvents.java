package com.my.target;

/**
 * Events of a promo's media (eq).
 */
public interface MediaEvents {

    /**
     * Hears the media view's play requests, the player's events and the sound button.
     */
    interface MediaListener extends PromoVideoView.PromoViewListener {
        /**
         * Called on each tap of the sound button.
         */
        void onSoundClick();
    }
}
