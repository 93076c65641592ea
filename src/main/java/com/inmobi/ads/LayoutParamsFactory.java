package com.inmobi.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Layout params for a parent, in the size of a given view.
 */
final class LayoutParamsFactory {
    private LayoutParamsFactory() {
    }

    /** The view's width and height (from its own params, else wrap-content) as params of the parent's kind. */
    static ViewGroup.LayoutParams create(View view, ViewGroup parent) {
        ViewGroup.LayoutParams source = view.getLayoutParams();
        // The values are copied as they are, so MATCH_PARENT and WRAP_CONTENT carry over along
        // with pixel sizes.
        int width = source == null ? ViewGroup.LayoutParams.WRAP_CONTENT : source.width;
        int height = source == null ? ViewGroup.LayoutParams.WRAP_CONTENT : source.height;
        // Only FrameLayout parents get their own params type; any other parent gets plain params
        // with no margins or gravity.
        if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        }
        return new ViewGroup.LayoutParams(width, height);
    }
}
