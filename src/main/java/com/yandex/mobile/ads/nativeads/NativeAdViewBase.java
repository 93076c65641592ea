package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The base of the native ad views: the app lays out and registers its child views, and the ad
 * bound to the view fills them and is kept here.
 */
public abstract class NativeAdViewBase<T extends NativeAd> extends FrameLayout {
    /**
     * This is the last ad bound, null until the first bind.
     */
    private T nativeAd;

    public NativeAdViewBase(Context context) {
        super(context);
    }

    public NativeAdViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public T getNativeAd() {
        return nativeAd;
    }

    /**
     * Package-private, so only the ads in this package set it, at the end of their bindNativeAd.
     */
    void setNativeAd(T nativeAd) {
        this.nativeAd = nativeAd;
    }
}
