/*
 * Keeps references to the child views of a native ad layout: fourteen view fields, each filled by
 * a public setter and read back through a package-private getter. Every public entry point first
 * logs its signature and checks DexBridge.isSDKEnabled for the ads package. If the check fails,
 * setters return without storing, getters hand back a placeholder object, and onMeasure reports a
 * zero size. If it passes, the call is bracketed by startMeasure and stopMeasure on StartTimeStats
 * around a safedk_-prefixed inner method that does the actual field write or read. Constructors
 * split the same bracket: a private overload calls super and starts the measure, and the public
 * constructor that delegated to it stops it.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Binds the base class's type parameter to an, so getNativeAd is declared here with that return
 * type instead of the base one.
 */
public final class NativeAppInstallAdView extends NativeAdViewBase<an> {

    /**
     * Each view field starts null and is assigned only inside its safedk_ setter. The public
     * setter reaches that inner setter only when the enabled check passes, so a setter call made
     * while the check fails leaves the previous value in place.
     */
    private TextView ageView;

    private TextView bodyView;

    /**
     * Typed as Button, like feedbackView, so setCallToActionView rejects a plain TextView at
     * compile time.
     */
    private Button callToActionView;

    private TextView domainView;

    private Button feedbackView;

    private ImageView iconView;

    private ImageView imageView;

    /**
     * Its getter is the only view getter here whose disabled fallback comes from
     * DexBridge.generateEmptyObject rather than a widget constructor.
     */
    private MediaView mediaView;

    private TextView priceView;

    /**
     * Declared as plain View. The Rating bound on setRatingView is checked only at the call site
     * and is not kept in this field, so code that needs Rating methods from the stored view must
     * cast it.
     */
    private View ratingView;

    private TextView reviewCountView;

    private TextView sponsoredView;

    private TextView titleView;

    private TextView warningView;



    /**
     * The measured size depends on the enabled check, not on the specs. When the check fails, the
     * view claims zero width and zero height in its parent. When it passes, the base class
     * measures with the specs it was given.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {
            // setMeasuredDimension is still required on this branch, because an onMeasure that
            // neither calls it nor calls super makes the Android framework throw
            // IllegalStateException.
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    /**
     * Public one-argument constructor. The private overload it delegates to calls super(context)
     * and opens the measure. This constructor then logs and closes the measure under the same
     * signature string, so the start and the stop live in different methods and must be kept
     * paired.
     */
    public NativeAppInstallAdView(Context context)
    {
        // The extra StartTimeStats argument gives the private overload a signature distinct from
        // this public one, which is what lets this(...) select it.
        this(context, StartTimeStats.getInstance());
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;)V");
        // Runs only after the private constructor has returned, so it closes what
        // startMeasureIfSDKEnabled opened there. This stop is not gated by the enabled check,
        // while the matching start is.
        StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Backs the public (Context, AttributeSet) constructor. The key given to
     * startMeasureIfSDKEnabled is the package name, a '|' separator, then the same signature
     * string the public constructor later passes to stopMeasure.
     */
    private NativeAppInstallAdView(Context context, AttributeSet attrs, StartTimeStats startTimeStats)
    {
        // Java requires the super call to come first, so logging and the measure start happen only
        // once the base view is built.
        super(context, attrs);
        
// The log call comes before the start, so the logging itself falls outside the measured span.
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");DexBridge.startMeasureIfSDKEnabled("com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    /**
     * This is the two-argument form the Android layout inflater uses when the view comes from XML.
     * It follows the same delegate, log, stop order as the one-argument constructor.
     */
    public NativeAppInstallAdView(Context context, AttributeSet attrs){ this(context,attrs,StartTimeStats.getInstance());Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");}

    /**
     * Backs the public one-argument constructor. It passes no AttributeSet to the base class, so
     * no XML attributes are applied.
     */
    private NativeAppInstallAdView(Context context, StartTimeStats startTimeStats)
    {
        super(context);
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;)V");DexBridge.startMeasureIfSDKEnabled("com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Backs the three-argument public constructor and forwards defStyleAttr to the base class
     * unchanged.
     */
    private NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr, StartTimeStats startTimeStats)
    {
        super(context, attrs, defStyleAttr);
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");DexBridge.startMeasureIfSDKEnabled("com.yandex.mobile.ads|Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * Three-argument form taking a default style attribute. Like the other public constructors, it
     * closes the measure that its private overload opened, keyed by the three-argument signature.
     */
    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) { this(context,attrs,defStyleAttr,StartTimeStats.getInstance());Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");StartTimeStats.getInstance().stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");}

    /**
     * Stores the view without checking for null. Passing null clears the slot, and getAgeView() then
     * returns null while the SDK is enabled.
     */
    public final void setAgeView(TextView textView) {
        
// Steps run in this order: log, enabled check, start, store, stop. A failed check returns before
// startMeasure, so no stop is owed and ageView keeps whatever it held.
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setAgeView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setAgeView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setAgeView_692b27439949750557ffb40cf24b5ee1(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setAgeView(Landroid/widget/TextView;)V");
    }

    /**
     * Same gate as setAgeView. A call made while the check fails is dropped, so once the check
     * passes, getBodyView still returns null unless an earlier call was accepted.
     */
    public final void setBodyView(TextView textView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setBodyView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setBodyView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setBodyView_10a5d42dd30f573281dff79fcdb29695(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setBodyView(Landroid/widget/TextView;)V");
    }

    /**
     * Stores into callToActionView through its inner setter, between a start and a stop keyed by
     * this method's own signature string.
     */
    public final void setCallToActionView(Button button) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setCallToActionView(Landroid/widget/Button;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setCallToActionView(Landroid/widget/Button;)V");safedk_NativeAppInstallAdView_setCallToActionView_f84a226714cdc585cfd3ce98b7c7a414(button);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setCallToActionView(Landroid/widget/Button;)V");
    }

    /**
     * Same flow as the other setters. Calling it twice keeps only the last accepted view, since
     * the inner setter overwrites without comparing.
     */
    public final void setDomainView(TextView textView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setDomainView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setDomainView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setDomainView_d21dbb208636406ecdf8ab6d54b741b4(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setDomainView(Landroid/widget/TextView;)V");
    }

    /**
     * Stores the Button in feedbackView when the check passes. Nothing here attaches the button to
     * this layout or sets a listener on it; only the reference is kept.
     */
    public final void setFeedbackView(Button button) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setFeedbackView(Landroid/widget/Button;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setFeedbackView(Landroid/widget/Button;)V");safedk_NativeAppInstallAdView_setFeedbackView_c8c7403aa750c83b9be38c29b4689cce(button);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setFeedbackView(Landroid/widget/Button;)V");
    }

    /**
     * Writes iconView, which getIconView returns later. This slot is separate from imageView, so
     * the two setters do not overwrite each other.
     */
    public final void setIconView(ImageView imageView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setIconView(Landroid/widget/ImageView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setIconView(Landroid/widget/ImageView;)V");safedk_NativeAppInstallAdView_setIconView_b1fd9045f18f2df07f06c3c17ae1987b(imageView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setIconView(Landroid/widget/ImageView;)V");
    }

    /**
     * Writes imageView, not iconView. Passing the same ImageView to both setters stores the same
     * object in two slots.
     */
    public final void setImageView(ImageView imageView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setImageView(Landroid/widget/ImageView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setImageView(Landroid/widget/ImageView;)V");safedk_NativeAppInstallAdView_setImageView_bc0acbc62073eb47e1662367205efdb8(imageView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setImageView(Landroid/widget/ImageView;)V");
    }

    /**
     * Takes the package's own MediaView type rather than a platform widget. Its getter's disabled
     * fallback differs from the other getters.
     */
    public final void setMediaView(MediaView mediaView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setMediaView(Lcom/yandex/mobile/ads/nativeads/MediaView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setMediaView(Lcom/yandex/mobile/ads/nativeads/MediaView;)V");safedk_NativeAppInstallAdView_setMediaView_edc1fa0c6684eac2d6c29883103cd80d(mediaView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setMediaView(Lcom/yandex/mobile/ads/nativeads/MediaView;)V");
    }

    /**
     * Same gated store as the other TextView setters, into priceView.
     */
    public final void setPriceView(TextView textView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setPriceView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setPriceView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setPriceView_214249281e02d0e7f921d2ccf7f5e436(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setPriceView(Landroid/widget/TextView;)V");
    }

    /**
     * The type bound requires the view to be both a View and a Rating. After storage, only the
     * View type is kept, in ratingView.
     */
    public final <T extends View & Rating> void setRatingView(T view) {
        
// The signature string logged and timed here names a View parameter, because the generic T erases
// to its first bound, View.
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setRatingView(Landroid/view/View;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setRatingView(Landroid/view/View;)V");safedk_NativeAppInstallAdView_setRatingView_89a540bb5bb94625404539c21fd43a93(view);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setRatingView(Landroid/view/View;)V");
    }

    /**
     * Stores reviewCountView under the same gate and the same start/stop bracket as the other
     * setters.
     */
    public final void setReviewCountView(TextView textView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setReviewCountView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setReviewCountView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setReviewCountView_4578f0e822168d5d2f78ac8ea209087f(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setReviewCountView(Landroid/widget/TextView;)V");
    }

    /**
     * Stores sponsoredView. A call made while the check fails leaves the field untouched.
     */
    public final void setSponsoredView(TextView textView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setSponsoredView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setSponsoredView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setSponsoredView_314a04f4c81e2d5b6ec5c4645e5ac9c9(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setSponsoredView(Landroid/widget/TextView;)V");
    }

    /**
     * Stores titleView. Passing null while the check passes clears it.
     */
    public final void setTitleView(TextView textView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setTitleView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setTitleView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setTitleView_f2ec9a77072971730de9132fedebfa27(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setTitleView(Landroid/widget/TextView;)V");
    }

    /**
     * Stores warningView and is the last setter. All setters share the same log, check, start,
     * call, stop order.
     */
    public final void setWarningView(TextView textView) {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setWarningView(Landroid/widget/TextView;)V");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return;}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setWarningView(Landroid/widget/TextView;)V");safedk_NativeAppInstallAdView_setWarningView_aed275c45bc613cb51aa720840f7f600(textView);startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->setWarningView(Landroid/widget/TextView;)V");
    }

    /**
     * This inner setter is public, so calling it directly stores the view without the enabled
     * check and without the timing that setAgeView adds.
     */
    public void safedk_NativeAppInstallAdView_setAgeView_692b27439949750557ffb40cf24b5ee1(TextView textView) {
        ageView = textView;
    }

    /**
     * Plain assignment. A null argument is stored as given and clears the slot.
     */
    public void safedk_NativeAppInstallAdView_setBodyView_10a5d42dd30f573281dff79fcdb29695(TextView textView) {
        bodyView = textView;
    }

    /**
     * Same direct write for callToActionView, also reachable without the gate.
     */
    public void safedk_NativeAppInstallAdView_setCallToActionView_f84a226714cdc585cfd3ce98b7c7a414(Button button) {
        callToActionView = button;
    }

    /**
     * Overwrites domainView unconditionally. The enabled check lives only in setDomainView.
     */
    public void safedk_NativeAppInstallAdView_setDomainView_d21dbb208636406ecdf8ab6d54b741b4(TextView textView) {
        domainView = textView;
    }

    /**
     * Direct write to feedbackView with no check and no timing.
     */
    public void safedk_NativeAppInstallAdView_setFeedbackView_c8c7403aa750c83b9be38c29b4689cce(Button button) {
        feedbackView = button;
    }

    /**
     * Assigns iconView. The parameter is named imageView, but it is the iconView field that
     * changes here.
     */
    public void safedk_NativeAppInstallAdView_setIconView_b1fd9045f18f2df07f06c3c17ae1987b(ImageView imageView) {
        iconView = imageView;
    }

    /**
     * The this. prefix is needed because the parameter shadows the imageView field. Without it,
     * the assignment would change only the parameter.
     */
    public void safedk_NativeAppInstallAdView_setImageView_bc0acbc62073eb47e1662367205efdb8(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * The this. prefix is needed for the same shadowing reason: the parameter has the field's
     * name.
     */
    public void safedk_NativeAppInstallAdView_setMediaView_edc1fa0c6684eac2d6c29883103cd80d(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    /**
     * Direct write to priceView with no check.
     */
    public void safedk_NativeAppInstallAdView_setPriceView_214249281e02d0e7f921d2ccf7f5e436(TextView textView) {
        priceView = textView;
    }

    /**
     * Keeps the generic bound, so even direct callers must pass an object that is both a View and
     * a Rating. The field stores it as View only.
     */
    public <T extends View & Rating> void safedk_NativeAppInstallAdView_setRatingView_89a540bb5bb94625404539c21fd43a93(T view) {
        ratingView = view;
    }

    /**
     * Direct write to reviewCountView.
     */
    public void safedk_NativeAppInstallAdView_setReviewCountView_4578f0e822168d5d2f78ac8ea209087f(TextView textView) {
        reviewCountView = textView;
    }

    /**
     * Direct write to sponsoredView.
     */
    public void safedk_NativeAppInstallAdView_setSponsoredView_314a04f4c81e2d5b6ec5c4645e5ac9c9(TextView textView) {
        sponsoredView = textView;
    }

    /**
     * Direct write to titleView.
     */
    public void safedk_NativeAppInstallAdView_setTitleView_f2ec9a77072971730de9132fedebfa27(TextView textView) {
        titleView = textView;
    }

    /**
     * Direct write to warningView, the last inner setter.
     */
    public void safedk_NativeAppInstallAdView_setWarningView_aed275c45bc613cb51aa720840f7f600(TextView textView) {
        warningView = textView;
    }

    /**
     * Package-private, so only code in this package reads the slot. When the check fails, it
     * returns a new TextView on the application context instead of ageView. The stored view is
     * then not seen, and each such call yields a different object.
     */
    final TextView getAgeView() {
        
// The result goes into a local variable so that stopMeasure runs after the field read and before
// the return. The bracket covers only the read.
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->a()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->a()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_a_99f5bd06ed10c2736d3c2dca2670783c();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->a()Landroid/widget/TextView;");return result;
        
    }

	/**
	 * Returns the field as is, null included. It does no check and no timing, and it is what
	 * getAgeView calls between start and stop.
	 */
	TextView safedk_NativeAppInstallAdView_a_99f5bd06ed10c2736d3c2dca2670783c() {
        return ageView;
    }

    /**
     * Returns bodyView when the check passes. Otherwise it returns a fresh TextView that holds no
     * ad content and is not a child of this layout.
     */
    final TextView getBodyView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->b()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->b()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_b_7d8d50c3d7578c6258088e679c0a192e();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->b()Landroid/widget/TextView;");return result;
        
    }

	/**
	 * Raw read of bodyView, null when no setter call was accepted.
	 */
	TextView safedk_NativeAppInstallAdView_b_7d8d50c3d7578c6258088e679c0a192e() {
        return bodyView;
    }

    /**
     * The disabled fallback is a new Button rather than a TextView, so callers always get the
     * declared Button type back.
     */
    final Button getCallToActionView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->c()Landroid/widget/Button;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new Button(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->c()Landroid/widget/Button;");Button result = safedk_NativeAppInstallAdView_c_7f34d4de4bcf50fb5618e269f2293a5f();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->c()Landroid/widget/Button;");return result;
        
    }

	/**
	 * Raw read of callToActionView.
	 */
	Button safedk_NativeAppInstallAdView_c_7f34d4de4bcf50fb5618e269f2293a5f() {
        return callToActionView;
    }

    /**
     * Returns domainView, or a new TextView on the application context when the check fails.
     */
    final TextView getDomainView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->d()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->d()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_d_154eae70ca89d025a7f5b0bff80732a2();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->d()Landroid/widget/TextView;");return result;
        
    }

	/**
	 * Raw read of domainView.
	 */
	TextView safedk_NativeAppInstallAdView_d_154eae70ca89d025a7f5b0bff80732a2() {
        return domainView;
    }

    /**
     * The disabled fallback is a new Button, matching the Button type of feedbackView.
     */
    final Button getFeedbackView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->e()Landroid/widget/Button;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new Button(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->e()Landroid/widget/Button;");Button result = safedk_NativeAppInstallAdView_e_66fbcf1a7bb546dc938978260edc42f7();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->e()Landroid/widget/Button;");return result;
        
    }

	/**
	 * Raw read of feedbackView.
	 */
	Button safedk_NativeAppInstallAdView_e_66fbcf1a7bb546dc938978260edc42f7() {
        return feedbackView;
    }

    /**
     * Returns the icon view from setIconView, and getImageView() returns the one from setImageView. When the
     * SDK is disabled, each returns a new ImageView on the application context.
     */
    final ImageView getIconView() {
        
// Reads iconView through its inner getter, timed under this getter's own signature string.
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->f()Landroid/widget/ImageView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new ImageView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->f()Landroid/widget/ImageView;");ImageView result = safedk_NativeAppInstallAdView_f_1503d16d34d743869928e6ff084fd2ed();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->f()Landroid/widget/ImageView;");return result;
        
    }

	/**
	 * Raw read of iconView.
	 */
	ImageView safedk_NativeAppInstallAdView_f_1503d16d34d743869928e6ff084fd2ed() {
        return iconView;
    }

    final ImageView getImageView() {
        
// Reads imageView through its inner getter. The result is held in a local so the stop comes before
// the return.
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->g()Landroid/widget/ImageView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new ImageView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->g()Landroid/widget/ImageView;");ImageView result = safedk_NativeAppInstallAdView_g_1371a3ea7583793467a303e971739ca6();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->g()Landroid/widget/ImageView;");return result;
        
    }

	/**
	 * Raw read of imageView.
	 */
	ImageView safedk_NativeAppInstallAdView_g_1371a3ea7583793467a303e971739ca6() {
        return imageView;
    }



	/**
	 * Returns the app-install ad bound to this view. Through the base type the compiler's bridge
	 * getNativeAd() returning NativeAd leads here too.
	 */
	@Override
	public final an getNativeAd(){
        // In the disabled state this returns an object built by DexBridge.generateEmptyObject
        // rather than null.
        Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->getNativeAd()Lcom/yandex/mobile/ads/nativeads/an;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {super.getNativeAd();return (an) DexBridge.generateEmptyObject("Lcom/yandex/mobile/ads/nativeads/an;");}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->getNativeAd()Lcom/yandex/mobile/ads/nativeads/an;");an result = safedk_NativeAppInstallAdView_getNativeAd_22484b8ed269480f0dcf7e1c95c870ab();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->getNativeAd()Lcom/yandex/mobile/ads/nativeads/an;");return result;
        
    }

	/**
	 * A null from the superclass passes through as null.
	 */
	public an safedk_NativeAppInstallAdView_getNativeAd_22484b8ed269480f0dcf7e1c95c870ab() {
        // The public getNativeAd gets the superclass result only through this method, between its
        // start and its stop.
        return super.getNativeAd();
    }



    /**
     * When the check fails, it returns what DexBridge.generateEmptyObject builds for the MediaView
     * type descriptor, cast to MediaView, instead of constructing a widget directly.
     */
    final MediaView getMediaView() {
        
// Any null stored by setMediaView is returned unchanged when the check passes.
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->h()Lcom/yandex/mobile/ads/nativeads/MediaView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return (MediaView) DexBridge.generateEmptyObject("Lcom/yandex/mobile/ads/nativeads/MediaView;");}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->h()Lcom/yandex/mobile/ads/nativeads/MediaView;");MediaView result = safedk_NativeAppInstallAdView_h_dd8a6d80bc1c05f3ffdc3915ac0357d4();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->h()Lcom/yandex/mobile/ads/nativeads/MediaView;");return result;
        
    }

	/**
	 * Raw read of mediaView.
	 */
	MediaView safedk_NativeAppInstallAdView_h_dd8a6d80bc1c05f3ffdc3915ac0357d4() {
        return mediaView;
    }

	/**
	 * Raw read of priceView, called only from getPriceView.
	 */
	TextView safedk_NativeAppInstallAdView_i_fecaffe3f4aa0a1271026012d19fbd16() {
        return priceView;
    }

    /**
     * Returns priceView, or a new TextView on the application context when the check fails.
     */
    final TextView getPriceView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->i()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->i()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_i_fecaffe3f4aa0a1271026012d19fbd16();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->i()Landroid/widget/TextView;");return result;
        
    }

	/**
	 * Returns View, so the Rating side of the object given to setRatingView can be recovered only
	 * by a cast.
	 */
	View safedk_NativeAppInstallAdView_j_e568f763f16f8cc76d967a0dd06d1750() {
        return ratingView;
    }

    /**
     * The disabled fallback is a bare View, which does not carry the Rating type that
     * setRatingView required.
     */
    final View getRatingView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->j()Landroid/view/View;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new View(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->j()Landroid/view/View;");View result = safedk_NativeAppInstallAdView_j_e568f763f16f8cc76d967a0dd06d1750();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->j()Landroid/view/View;");return result;
        
    }

	/**
	 * Raw read of reviewCountView.
	 */
	TextView safedk_NativeAppInstallAdView_k_1fa5ea3f0fd899f743fac4f43ad7c6e5() {
        return reviewCountView;
    }

    /**
     * Returns reviewCountView, or a new TextView on the application context when the check fails.
     */
    final TextView getReviewCountView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->k()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->k()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_k_1fa5ea3f0fd899f743fac4f43ad7c6e5();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->k()Landroid/widget/TextView;");return result;
        
    }

	/**
	 * Raw read of sponsoredView.
	 */
	TextView safedk_NativeAppInstallAdView_l_c5e158b2b107400742cecb684c92534e() {
        return sponsoredView;
    }

    /**
     * Returns sponsoredView, or a fresh TextView when the check fails.
     */
    final TextView getSponsoredView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->l()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->l()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_l_c5e158b2b107400742cecb684c92534e();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->l()Landroid/widget/TextView;");return result;
        
    }

	/**
	 * Raw read of titleView.
	 */
	TextView safedk_NativeAppInstallAdView_m_ca8047fcd098c2c903c9011b50282aa6() {
        return titleView;
    }

    /**
     * Returns titleView. Two calls made while the check fails return two different TextView
     * objects.
     */
    final TextView getTitleView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->m()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->m()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_m_ca8047fcd098c2c903c9011b50282aa6();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->m()Landroid/widget/TextView;");return result;
        
    }

	/**
	 * Raw read of warningView.
	 */
	TextView safedk_NativeAppInstallAdView_n_487e32f19677f73526cdc5ab70412636() {
        return warningView;
    }

    /**
     * Last getter. Like the others, it returns the stored field only when the check passes, with
     * the read timed between start and stop.
     */
    final TextView getWarningView() {
        
Logger.d("YandexMobileAds|SafeDK: Execution> Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->n()Landroid/widget/TextView;");if (!DexBridge.isSDKEnabled("com.yandex.mobile.ads")) {return new TextView(SafeDK.getInstance().getApplicationContext());}StartTimeStats startTimeStats = StartTimeStats.getInstance();startTimeStats.startMeasure("com.yandex.mobile.ads","Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->n()Landroid/widget/TextView;");TextView result = safedk_NativeAppInstallAdView_n_487e32f19677f73526cdc5ab70412636();startTimeStats.stopMeasure("Lcom/yandex/mobile/ads/nativeads/NativeAppInstallAdView;->n()Landroid/widget/TextView;");return result;
        
    }

}
