/*
 * A `FrameLayout` used as the media slot of a native ad, whose creation and layout are wrapped in
 * SafeDK logging, timing and an on/off switch. Each public constructor logs through `beginInit`
 * and then delegates to a private constructor. That private constructor runs `traceInit` inside
 * the `super(...)` arguments, so the timing starts before `FrameLayout` initialises. Once the
 * superclass returns, the public constructor stops the timing. At layout time, `onMeasure` asks
 * SafeDK whether the ad package is enabled and collapses the view to zero size when it is not.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class MediaView extends FrameLayout {

    /**
     * The trailing `StartTimeStats` parameter is never read. It gives each private constructor a
     * signature that differs from the public one with the same leading parameters, so `this(...)`
     * reaches the private overload instead of recursing into itself.
     */
    private MediaView(final Context context, final StartTimeStats startTimeStats) {
           super(traceInit(context, "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;)V", "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;)V"));
    }
	
    private MediaView(final Context context, final AttributeSet attrs, final StartTimeStats startTimeStats) {
	    super(traceInit(context, "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V", "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"), attrs);
    }

    private MediaView(final Context context, final AttributeSet attrs, final int defaultStyle, final StartTimeStats startTimeStats) {
	    super(traceInit(context, "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"), attrs, defaultStyle);
    }

    private MediaView(final Context context, final AttributeSet attrs, final int defaultStyle, final int defaultStyleRes, final StartTimeStats startTimeStats) {
	    super(traceInit(context, "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V", "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V"), attrs, defaultStyle, defaultStyleRes);
    }
	
    /**
     * The order of steps is fixed by Java: the `beginInit` argument is evaluated first, which
     * logs. The private constructor then calls `traceInit`, which logs again and starts the
     * measure, and `FrameLayout`'s constructor runs. Only after all of that does the body call
     * `stopMeasure`. The measured span therefore covers superclass construction.
     */
    public MediaView(final Context context) {
		this(context, beginInit("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;)V");
    }

    public MediaView(final Context context, final AttributeSet attrs) {
		this(context, attrs, beginInit("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public MediaView(final Context context, final AttributeSet attrs, final int defaultStyle) {
		this(context, attrs, defaultStyle, beginInit("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * The four-argument `FrameLayout` constructor taking `defStyleRes` exists only from API 21, so
     * this overload is annotated to flag callers built for older devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaView(final Context context, final AttributeSet attrs, final int defaultStyle, final int defaultStyleRes) {
		this(context, attrs, defaultStyle, defaultStyleRes, beginInit("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/MediaView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
    }

    // Logs the constructor call and fetches the timing stats before delegating to another constructor
    private static StartTimeStats beginInit(final String message) {
		Logger.d(message);
		return StartTimeStats.getInstance();
    }

    // Logs the constructor call and starts SafeDK's timing before the superclass constructor runs
    private static Context traceInit(final Context context, final String message, final String measureKey) {
		Logger.d(message);
		DexBridge.startMeasureIfSDKEnabled(measureKey);
		return context;
    }
	
	/**
	 * Android requires `onMeasure` to call `setMeasuredDimension` before returning; otherwise it
	 * throws `IllegalStateException`. The disabled branch sets 0×0 itself and skips `super`, so
	 * the view occupies no space. When the package is enabled, normal `FrameLayout` measuring
	 * applies.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			setMeasuredDimension(0, 0);
            return;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
