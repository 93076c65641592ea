package com.my.target;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A slider of promo cards (gh): reports clicks and the fully visible cards, and keeps its scroll
 * state across a recreation.
 */
public interface PromoCardSlider {

    void setPromoCardSliderListener(@Nullable SliderCardListener listener);

    @NonNull
    int[] getVisibleCardNumbers();

    /**
     * Its result may be handed to restoreState after a recreation.
     */
    Parcelable getState();

    /**
     * Takes a state obtained from getState.
     */
    void restoreState(@NonNull Parcelable state);

    void dispose();

    interface SliderCardListener {
        void onCardClick(@NonNull View card, int position);

        void onVisibleCardsChanged(@NonNull PromoCardSlider slider, @NonNull int[] positions);
    }
}
