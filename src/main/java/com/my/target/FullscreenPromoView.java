/*
 * Builds and drives a full-screen promo screen: a card slider inside a frame container, a row of
 * page dots along the bottom and a close button in the top-left corner, all children of this
 * RelativeLayout. Each public method logs its call, returns early while DexBridge reports the SDK
 * as disabled, and otherwise wraps its Impl method in StartTimeStats start and stop measurements.
 * setData fills the close icon, background, dots and cards, and selectDot moves the highlighted
 * dot. On each measure pass the view works out portrait or landscape from its size and then
 * rewrites the margins of the three shared LayoutParams objects.
 */
package com.my.target;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.List;

public class FullscreenPromoView extends RelativeLayout {


    /**
     * The three ids are static, so every instance uses the same values; they stay 0 until
     * assignViewIds runs in the static block.
     */
    private static int sliderId = 0;

    private static int indicatorId = 0;
    private static int closeButtonId = 0;

    // view ids are only assigned while the SDK is enabled
    static {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.my.target", "Lcom/my/target/gx;-><clinit>()V");
            assignViewIds();
            instance.stopMeasure("Lcom/my/target/gx;-><clinit>()V");
        }
    }

    /**
     * These three LayoutParams are created once per view and then changed in place by
     * setLayoutOrientationImpl on each orientation switch, which applies them to the children
     * again.
     */
    @NonNull
    private RelativeLayout.LayoutParams closeButtonParams;
    @NonNull
    private RelativeLayout.LayoutParams indicatorParams;
    @NonNull
    private RelativeLayout.LayoutParams containerParams;
    @NonNull
    private FrameLayout sliderContainer;
    @NonNull
    private PaddedBitmapView closeButton;
    @NonNull
    private FullscreenCardSliderView slider;
    @NonNull
    private PageIndicator pageIndicator;
    @NonNull
    private UiUtils uiUtils;
    /**
     * Holds the last Configuration orientation that was applied. It starts at 0, which is neither
     * ORIENTATION_PORTRAIT (1) nor ORIENTATION_LANDSCAPE (2), so the first measure pass always
     * applies margins.
     */
    private int orientation;

    /**
     * Calling this again changes the ids only for views built afterwards; existing children keep
     * the ids they were given in their constructor.
     */
    static void assignViewIds() {
        sliderId = UiUtils.generateViewId();
        indicatorId = UiUtils.generateViewId();
        closeButtonId = UiUtils.generateViewId();
    }

    // SafeDK-instrumented constructor: the views are only built while the SDK is enabled
    private FullscreenPromoView(final Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gx;-><init>(Landroid/content/Context;)V")) {
            return;
        }

        // Used later for every dp-to-pixel conversion of margins and of the fallback close icon
        // size.
        uiUtils = UiUtils.obtain(context);

        pageIndicator = new PageIndicator(context);
        closeButton = new PaddedBitmapView(context);
        sliderContainer = new FrameLayout(context);
        slider = new FullscreenCardSliderView(context);
        slider.setId(sliderId);
        // These params get no position rules, so the close button sits at the top-left of this
        // layout and only its margins change with orientation.
        closeButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeButton.setId(closeButtonId);

        // The slider fills its FrameLayout container and is centered in it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        slider.setLayoutParams(lp);
        indicatorParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        pageIndicator.setId(indicatorId);

        containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The container ends just above the dot row. This rule refers to the indicator by id, so
        // it depends on pageIndicator.setId using the same static indicatorId.
        containerParams.addRule(RelativeLayout.ABOVE, indicatorId);

        if (slider != null) {
            sliderContainer.addView(slider);
        }

        if (sliderContainer != null) {
            // Children are added as container, indicator, close button, and later children draw on
            // top, so the close button overlays the slider.
            addView(sliderContainer);
        }

        if (pageIndicator != null) {
            addView(pageIndicator);
        }

        if (closeButton != null) {
            addView(closeButton);
        }

    }

    public FullscreenPromoView(final Context context) {
        // logConstruction is evaluated as an argument before the private constructor runs, so its
        // log line comes first; the stopMeasure that follows is the end of the measurement started
        // inside that constructor.
        this(context, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gx;-><init>(Landroid/content/Context;)V");
    }

    // logs the constructor call before delegating to the instrumented constructor
    private static StartTimeStats logConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    public void setData(@NonNull final PromoSettings promoData, @NonNull List<PromoCard> cards) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;->a(Lcom/my/target/cy;Ljava/util/List;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gx;->a(Lcom/my/target/cy;Ljava/util/List;)V");
        setDataImpl(promoData, cards);
        instance.stopMeasure("Lcom/my/target/gx;->a(Lcom/my/target/cy;Ljava/util/List;)V");
    }

    public void setDataImpl(final PromoSettings promoData, List<PromoCard> cards) {
        // A supplied close icon is used only when it already has a bitmap; otherwise a 36 dp close
        // icon is drawn locally and passed with the flag set to false.
        ImageData image = promoData.getCloseIcon();
        if (image != null && image.getBitmap() != null) {
            closeButton.setBitmap(image.getBitmap(), true);
        } else {
            Bitmap bitmap = CloseIcons.createCloseIcon(uiUtils.dpToPx(36));
            closeButton.setBitmap(bitmap, false);
        }
        setBackgroundColor(promoData.getBackgroundColor());


        // Dots appear only for two or more cards. For example, 3 cards create 3 dots in the
        // promo's dot colors, while 0 or 1 card hides the indicator with GONE.
        int cardCount = cards.size();
        if (cardCount > 1) {
            pageIndicator.createDots(cardCount, promoData.getUnselectedDotColor(), promoData.getSelectedDotColor());
        } else {
            pageIndicator.setVisibility(GONE);
        }

        // The slider gets the same background color that was just set on this view.
        slider.setCards(cards, promoData.getBackgroundColor());
    }

    /**
     * The index is passed through to the PageIndicator, which ignores values outside its current
     * dot range.
     */
    public void selectDot(int index) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;->B(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gx;->B(I)V");
        selectDotImpl(index);
        instance.stopMeasure("Lcom/my/target/gx;->B(I)V");
    }

    public void selectDotImpl(int index) {
        pageIndicator.selectDot(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // While the SDK is disabled, the children are still measured by super, but the view
            // then reports 0 by 0 so it takes no space.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gx;->onMeasure(II)V");
        onMeasureImpl(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/my/target/gx;->onMeasure(II)V");
    }

    protected void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {

        // getSize ignores the spec mode, so under an UNSPECIFIED spec the size used here can be 0.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);


        // The orientation margins must be in place before super.onMeasure, so the RelativeLayout
        // measures the children with them in this same pass.
        updateOrientation(measuredWidth, measuredHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateOrientation(int w, int h) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;->j(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gx;->j(II)V");
        updateOrientationImpl(w, h);
        instance.stopMeasure("Lcom/my/target/gx;->j(II)V");
    }

    private void updateOrientationImpl(int w, int h) {
        final int newOrientation;

        // wider than tall counts as landscape
        float aspect = (float) w / h;

        // Examples: 1920 by 1080 gives 1.78 and landscape, and 1080 by 1080 gives exactly 1.0 and
        // portrait. A height of 0 gives Infinity (landscape) when the width is positive and NaN
        // (portrait) when both are 0.
        if (aspect > 1.0f) {
            newOrientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            newOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        // Margins are rewritten only when the orientation changes, so ordinary measure passes do
        // not reset layout params each time.
        if (newOrientation != orientation) {
            setLayoutOrientation(newOrientation);
        }
    }

    private void setLayoutOrientation(int orientation) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;->setLayoutOrientation(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gx;->setLayoutOrientation(I)V");
        setLayoutOrientationImpl(orientation);
        instance.stopMeasure("Lcom/my/target/gx;->setLayoutOrientation(I)V");
    }

    private void setLayoutOrientationImpl(int orientation) {
        // Portrait leaves more room than landscape: 12 and 16 dp around the dots against 6 and 8
        // dp, and a 56 dp top gap for the slider against 28 dp.
        this.orientation = orientation;
        if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
            indicatorParams.setMargins(0, uiUtils.dpToPx(12), 0, uiUtils.dpToPx(16));
            containerParams.topMargin = uiUtils.dpToPx(56);
            closeButtonParams.setMargins(0, 0, 0, 0);
        } else {
            indicatorParams.setMargins(0, uiUtils.dpToPx(6), 0, uiUtils.dpToPx(8));
            containerParams.topMargin = uiUtils.dpToPx(28);
            // In landscape, negative left and top margins pull the close button 4 dp and 8 dp past
            // the layout's top-left corner.
            closeButtonParams.setMargins(uiUtils.dpToPx(-4), uiUtils.dpToPx(-8), 0, 0);

        }
        // The same param objects are set again so each child takes the changed margins;
        // setLayoutParams also requests a new layout.
        sliderContainer.setLayoutParams(containerParams);
        pageIndicator.setLayoutParams(indicatorParams);
        closeButton.setLayoutParams(closeButtonParams);

    }


    public void setCloseClickListener(@Nullable OnClickListener onCloseClickListener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;->setCloseClickListener(Landroid/view/View$OnClickListener;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/gx;->setCloseClickListener(Landroid/view/View$OnClickListener;)V");
        setCloseClickListenerImpl(onCloseClickListener);
        instance.stopMeasure("Lcom/my/target/gx;->setCloseClickListener(Landroid/view/View$OnClickListener;)V");
    }

    /**
     * Passing null removes any previous click listener from the close button.
     */
    public void setCloseClickListenerImpl(OnClickListener onCloseClickListener) {

        closeButton.setOnClickListener(onCloseClickListener);
    }

    public void setFSSliderCardListener(@Nullable FullscreenCardSliderView.SliderCardListener fsSliderCardListener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gx;->setFSSliderCardListener(Lcom/my/target/ha$c;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gx;->setFSSliderCardListener(Lcom/my/target/ha$c;)V");
        setFSSliderCardListenerImpl(fsSliderCardListener);
        instance.stopMeasure("Lcom/my/target/gx;->setFSSliderCardListener(Lcom/my/target/ha$c;)V");
    }

    public void setFSSliderCardListenerImpl(FullscreenCardSliderView.SliderCardListener fsSliderCardListener) {

        // Card events come from the slider itself; this view only hands the listener on.
        slider.setSliderCardListener(fsSliderCardListener);
    }
}
