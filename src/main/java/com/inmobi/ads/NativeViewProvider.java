package com.inmobi.ads;

import android.view.View;

/**
 * Gives the view of each card of a native ad.
 */
interface NativeViewProvider {
    /**
     * position starts at 0; AdPagerAdapter adds the returned view to its pager.
     */
    View getView(int position);
}
