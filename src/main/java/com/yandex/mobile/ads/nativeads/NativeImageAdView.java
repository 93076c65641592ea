/*
 * A native image ad view that holds three child views: a feedback button, an image view and a
 * media view. Access to them goes through two paths. The public setters and the final getters
 * check whether SafeDK has the ad package enabled and time each call. The `Untracked` setters and
 * getters read and write the same fields directly, with no logging, check or timing. Construction
 * follows the same pattern as `MediaView`: the public constructor logs, and the private
 * constructor starts a measure before `NativeAdViewBase` initialises. The public constructor stops
 * that measure afterwards. When the package is disabled, `onMeasure` collapses the view and the
 * tracked accessors stop touching the fields.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class NativeImageAdView extends NativeAdViewBase<NativeImageAd> {
    /**
     * These three fields are the only state the class keeps. Tracked and untracked accessors share
     * them, so a value stored by one path is visible through the other.
     */
    private ImageView imageView;
    private Button feedbackView;
    private MediaView mediaView;

    /**
     * The unused `StartTimeStats` parameter only separates these private overloads from the public
     * constructors of the same leading arity.
     */
    private NativeImageAdView(final Context context, final StartTimeStats startTimeStats) {
	super(traceInit(context, "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;)V", "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;)V"));
    }

    private NativeImageAdView(final Context context, final AttributeSet attrs, final StartTimeStats startTimeStats) {
	    super(traceInit(context, "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V", "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"), attrs);
    }
	
    private NativeImageAdView(final Context context, final AttributeSet attrs, final int defaultStyle, final StartTimeStats startTimeStats) {
	    super(traceInit(context, "YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"), attrs, defaultStyle);
    }

    /**
     * Stores the button even when the ad package is disabled, unlike `setFeedbackView`, which
     * returns early in that case. Nothing is logged or timed.
     */
    public void setFeedbackViewUntracked(Button feedbackView) {
		this.feedbackView = feedbackView;
    }

    public void setImageViewUntracked(ImageView imageView) {
		this.imageView = imageView;
    }

    public void setMediaViewUntracked(MediaView mediaView) {
		this.mediaView = mediaView;
    }

    /**
     * Package-private raw read of the field. It can return a stored null and never substitutes a
     * fresh view the way `getFeedbackView` does when the package is disabled.
     */
    Button getFeedbackViewUntracked() {
		return feedbackView;
    }

    ImageView getImageViewUntracked() {
		return imageView;
    }

    MediaView getMediaViewUntracked() {
		return mediaView;
    }

    /**
     * As in `MediaView`, `beginInit` logs, `traceInit` starts the measure inside the `super(...)`
     * arguments, and this body stops it once `NativeAdViewBase` has been constructed.
     */
    public NativeImageAdView(final Context context) {
		this(context, beginInit("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;)V");
    }

    public NativeImageAdView(final Context context, final AttributeSet attrs) {
		this(context, attrs, beginInit("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public NativeImageAdView(final Context context, final AttributeSet attrs, final int defaultStyle) {
		this(context, attrs, defaultStyle, beginInit("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
		StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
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
     * When the package is disabled, this returns a new `Button` built on the SafeDK application
     * context instead of the stored field. Each such call creates a separate, unattached button,
     * and the stored `feedbackView` is left untouched.
     */
    final Button getFeedbackView() {
		Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->a()Landroid/widget/Button;");
		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			return new Button(SafeDK.getInstance().getApplicationContext());
		}

		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->a()Landroid/widget/Button;");

		// Only this field read is bracketed by `startMeasure` and `stopMeasure`, both using the
		// same method key. The disabled path returns before the timer starts, so it is never
		// measured.
		Button result = feedbackView;
		startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->a()Landroid/widget/Button;");
		return result;
    }

    /**
     * This follows the same scheme as `getFeedbackView`: when the package is disabled, it returns
     * a fresh `ImageView` on the application context rather than `imageView`.
     */
    final ImageView getImageView() {
		Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->b()Landroid/widget/ImageView;");
		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			return new ImageView(SafeDK.getInstance().getApplicationContext());
		}

		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->b()Landroid/widget/ImageView;");

		ImageView result = imageView;
		startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->b()Landroid/widget/ImageView;");
		return result;
    }

    /**
     * There is no public `MediaView` constructor call on the disabled path. Instead it returns
     * whatever `DexBridge.generateEmptyObject` yields for the `MediaView` type descriptor, cast
     * back to `MediaView`.
     */
    final MediaView getMediaView() {
		Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->c()Lcom/yandex/mobile/ads/nativeads/MediaView;");
		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			return (MediaView) DexBridge.generateEmptyObject("Lcom/yandex/mobile/ads/nativeads/MediaView;");
		}

		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->c()Lcom/yandex/mobile/ads/nativeads/MediaView;");

		MediaView result = mediaView;
		startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->c()Lcom/yandex/mobile/ads/nativeads/MediaView;");
		return result;
    }
	
	/**
	 * Measuring at 0×0 without calling `super` hides the whole ad view, children included, while
	 * the package is disabled. `setMeasuredDimension` is still called, as Android's measuring
	 * contract requires.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			setMeasuredDimension(0, 0);
            return;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    /**
     * When the package is disabled, the argument is dropped and the earlier value stays. A later
     * `getFeedbackView` call returns a new button in that state anyway, and
     * `getFeedbackViewUntracked` still returns the old field.
     */
    public void setFeedbackView(final Button feedbackView) {
		Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setFeedbackView(Landroid/widget/Button;)V");
		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			return;
		}

		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setFeedbackView(Landroid/widget/Button;)V");

		this.feedbackView = feedbackView;
		startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setFeedbackView(Landroid/widget/Button;)V");
    }

    /**
     * Same gating as `setFeedbackView`. Only the assignment sits between the start and stop of the
     * measure.
     */
    public void setImageView(final ImageView imageView) {
		Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setImageView(Landroid/widget/ImageView;)V");
		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			return;
		}

		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setImageView(Landroid/widget/ImageView;)V");

		this.imageView = imageView;
		startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setImageView(Landroid/widget/ImageView;)V");
    }

    /**
     * Same gating. While the package is disabled, `setMediaViewUntracked` is the only way to store
     * a media view.
     */
    public void setMediaView(final MediaView mediaView) {
		Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setMediaView(Lcom/yandex/mobile/ads/nativeads/MediaView;)V");
		if(!DexBridge.isSDKEnabled("com.yandex.mobile.ads")){
			return;
		}

		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.yandex.mobile.ads", "Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setMediaView(Lcom/yandex/mobile/ads/nativeads/MediaView;)V");

		this.mediaView = mediaView;
		startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeImageAdView;->setMediaView(Lcom/yandex/mobile/ads/nativeads/MediaView;)V");
    }
}
