package com.my.target;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Declarations of an interstitial promo UI component
 */
public interface InterstitialPromo {
    
    // Generated id of the sound button
    int SOUND_ID = UiUtils.generateViewId();
    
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
     * finish interstitial promo
     */
    void finish();

    /**
     * Releases the player
     */
    void destroy();

    /**
     * Sets listener of the media (video) events and of the sound button
     */
    void setMediaListener(@Nullable MediaEvents.MediaListener listener);

    /**
     * Returns the media view (video or image)
     */
    @NonNull
    PromoVideoView getPromoMediaView();

    void play();

    void pause();

    void resume();

    /**
     * Stops the video; with allowReplay the play button stays to play it again
     */
    void stop(boolean allowReplay);

    /**
     * Ends the video and shows the banner's image in its place
     */
    void completeBanner(@NonNull Banner banner);

    boolean isPlaying();

    boolean isPaused();

    /**
     * 0 unmutes, 1 mutes, anything else lowers the volume
     */
    void controlPlayback(int state);

    void setSoundMuted(boolean isMuted);

    /**
     * Sets the time played, in seconds, on the countdown
     */
    void setTimeChanged(float seconds);

    void showCloseButton();

    /**
     * Hides the preview and loading views once the video shows
     */
    void updateMediaState();
    
    
    /**
     * Receives events from a promo view. setInterstitialPromoViewListener accepts null.
     */
    interface InterstitialPromoViewListener {
        
        void onPromoClick();
        
        /**
         * The argument tells whether the video may play by itself.
         */
        void onAutoPlayChanged(boolean autoPlay);
    }
}
