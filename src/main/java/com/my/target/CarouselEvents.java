package com.my.target;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Events of the card carousel (gv).
 */
public interface CarouselEvents {

    /**
     * Listener for carousel taps and for changes in which cards are fully visible.
     */
    interface CarouselListener {
        void onCardClick(@NonNull InterstitialAdCard card);

        /**
         * The cards now fully visible.
         */
        void onCardChange(@NonNull List<InterstitialAdCard> visibleCards);
    }
}
