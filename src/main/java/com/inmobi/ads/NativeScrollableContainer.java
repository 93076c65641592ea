package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A container that scrolls through the cards of a native ad.
 */
abstract class NativeScrollableContainer extends FrameLayout {
    /** The kind of scrolling this container does. */
    final int type;

    /**
     * type is fixed for the container's whole life.
     */
    NativeScrollableContainer(Context context, int type) {
        super(context);
        this.type = type;
    }

    /**
     * initialPosition is the first card shown; gravityProvider gives the pager gravity for each
     * shown position.
     */
    public abstract void setPagerContent(NativeViewProvider viewProvider, PagerDataSource dataSource,
                                         int initialPosition, int offsetGravity, GravityProvider gravityProvider);

    /** Gives the gravity of the pager while the card at a position is shown. */
    interface GravityProvider {
        int getGravity(int position);
    }
}
