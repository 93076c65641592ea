package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that holds the video view of a native ad.
 */
public class NativeVideoWrapper extends FrameLayout {
    /**
     * With only this constructor, the view can be built in code but not inflated from XML.
     */
    public NativeVideoWrapper(Context context) {
        super(context);
    }
}
