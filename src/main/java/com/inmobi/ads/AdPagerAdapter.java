package com.inmobi.ads;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages the cards of a {@link NativeViewProvider}.
 */
class AdPagerAdapter extends PagerAdapter implements PagerDataSource {
    private final NativeViewProvider viewProvider;
    private final int count;

    /**
     * count is fixed at construction; pages run from 0 to count - 1.
     */
    AdPagerAdapter(NativeViewProvider viewProvider, int count) {
        this.viewProvider = viewProvider;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view must have no parent yet, or addView throws; destroyItem detaches it again.
        View view = viewProvider.getView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
