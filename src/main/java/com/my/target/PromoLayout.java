package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The screen that hosts a promo view full size; the promo's close button reports to its listener.
 */
public class PromoLayout extends FrameLayout {

    public interface PromoLayoutListener {
        void onCloseClick();
    }

    @Nullable
    private PromoLayoutListener listener;

    public PromoLayout(@NonNull Context context) {
        super(context);
    }

    public void setPromo(@NonNull InterstitialPromo promo) {
        // Replaces any promo shown before; the new view fills the layout.
        removeAllViews();
        addView(promo.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        promo.getCloseButton().setOnClickListener(new CloseClickListener(this));
    }

    /**
     * May be null; getListener returns whichever listener was set last.
     */
    public void setListener(@Nullable PromoLayoutListener listener) {
        this.listener = listener;
    }

    @Nullable
    static PromoLayoutListener getListener(@NonNull PromoLayout layout) {
        return layout.listener;
    }
}
