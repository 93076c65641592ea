/*
 * Builds a promo screen in a RelativeLayout from a body, a footer, a CTA button, an age label and
 * a 1 px divider between body and footer. The static block assigns the shared view ids once at
 * class load if the SDK is enabled then. The private constructor only creates the children;
 * layoutBanner later sets their ids and layout params and adds them, setBanner fills them with the
 * banner's texts and colors, and setClickArea decides which parts react to clicks. layoutBanner,
 * setBanner, setClickArea and getBodyLayout check DexBridge.isSDKEnabled and, when enabled, wrap
 * their Impl counterparts in a StartTimeStats measure.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Vertical promo layout with body, footer, CTA button and age restriction label
 */
@SuppressLint("ViewConstructor")
public class VerticalView extends RelativeLayout {

    /**
     * Static, so every instance uses the same four ids; they stay 0 unless initIds runs.
     */
    static private int CTA_ID = 0;
    static private int ageLabelId = 0;
    static private int footerId = 0;
    static private int bodyId = 0;


    /**
     * Passed to the footer and body and, in layoutBannerImpl, picks the CTA height (64 dp or 52
     * dp) and text size (32 sp or 22 sp).
     */
    private boolean isLargeLayout;

    @NonNull
    private FooterLayout footerLayout;

    @NonNull
    private BodyLayout bodyLayout;

    @NonNull
    private Button ctaButton;

    @NonNull
    private UiUtils uiUtils;

    @NonNull
    private CustomBorderTextView ageRestrictionLabel;


    /**
     * layoutBannerImpl's ABOVE and ALIGN_BOTTOM rules find the footer and body by these ids, so
     * they are drawn fresh from UiUtils.generateViewId rather than fixed.
     */
    static void initIds() {
        ageLabelId = UiUtils.generateViewId();
        footerId = UiUtils.generateViewId();
        CTA_ID = UiUtils.generateViewId();
        bodyId = UiUtils.generateViewId();
    }


    static {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gq;-><clinit>()V");
        // The block runs once per class load, so if the SDK is disabled at that moment it does not
        // call initIds.
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gq;-><clinit>()V");
            initIds();
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gq;-><clinit>()V");
        }
    }


    /**
     * Creates and tags the four children but adds none; layoutBannerImpl adds them. If
     * startMeasureIfSDKEnabled returns false it returns first, leaving uiUtils, the children and
     * isLargeLayout at their defaults.
     */
    private VerticalView(Context context, UiUtils uiUtils, boolean isLargeLayout, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gq;-><init>(Landroid/content/Context;Lcom/my/target/hm;Z)V");

        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gq;-><init>(Landroid/content/Context;Lcom/my/target/hm;Z)V")) {
            return;
        }

        this.uiUtils = uiUtils;
        this.isLargeLayout = isLargeLayout;

        footerLayout = new FooterLayout(context, uiUtils, isLargeLayout);
        UiUtils.tagView(footerLayout, "footer_layout");

        bodyLayout = new BodyLayout(context, uiUtils, isLargeLayout);
        UiUtils.tagView(bodyLayout, "body_layout");

        ctaButton = new Button(context);
        UiUtils.tagView(ctaButton, "cta_button");

        ageRestrictionLabel = new CustomBorderTextView(context);
        UiUtils.tagView(ageRestrictionLabel, "age_bordering");
    }

    public VerticalView(@NonNull Context context, @NonNull UiUtils uiUtils, boolean isLargeLayout) {
        this(context, uiUtils, isLargeLayout, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gq;-><init>(Landroid/content/Context;Lcom/my/target/hm;Z)V");
        // Ends the measure for this constructor even when the private constructor returned early.
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gq;-><init>(Landroid/content/Context;Lcom/my/target/hm;Z)V");
    }


    static BodyLayout getBodyLayoutImpl(VerticalView view) {
        return view.bodyLayout;
    }

    /**
     * The age label's touch listener reaches the body through this; while the SDK is disabled the
     * caller gets the object made by DexBridge.generateEmptyObject instead of the real body.
     */
    static BodyLayout getBodyLayout(VerticalView view) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gq;->a(Lcom/my/target/gq;)Lcom/my/target/gi;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return (BodyLayout) DexBridge.generateEmptyObject("Lcom/my/target/gi;");
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gq;->a(Lcom/my/target/gq;)Lcom/my/target/gi;");
        BodyLayout bodyLayout = getBodyLayoutImpl(view);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gq;->a(Lcom/my/target/gq;)Lcom/my/target/gi;");
        return bodyLayout;
    }
    
    /**
     * Layout banner promo UI
     */
    public void layoutBannerImpl(int width, int height, boolean isLandscape) {

        // An eighth of the larger side, so the footer height is the same in both orientations: for
        // 1080 by 1920 the footer is 1920 / 8 = 240 px, and integer division drops any remainder.
        int footerHeight = Math.max(height, width) / 8;
        // Removing all children first lets this method run more than once, since addView throws
        // for a child that still has a parent.
        removeAllViews();

        // Body and footer prepare their own content first; their ids and layout params are set
        // afterwards in this method.
        bodyLayout.setupView(isLandscape);
        footerLayout.initView();

        // add line to the boundary of body layout and footer
        View decorView = new View(getContext());
        decorView.setBackgroundColor(0xffaaaaaa);
        // A full-width divider, 1 px high, right above the footer.
        LayoutParams decorViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // RelativeLayout resolves this rule by id when it measures, so the footer only has to be a
        // child with footerId by then.
        decorViewParams.addRule(RelativeLayout.ABOVE, footerId);
        decorView.setLayoutParams(decorViewParams);

        /**
         * footer layout
         */
        footerLayout.setId(footerId);
        // The footer gets the same height as its layout params further down.
        footerLayout.setupLayout(footerHeight, isLandscape);

        /**
         * CTA Button
         **/
        // set ID to the CTA Button
        ctaButton.setId(CTA_ID);
        // set paddings to the CTA button
        ctaButton.setPadding(uiUtils.dpToPx(15), 0, uiUtils.dpToPx(15), 0);
        // With 15 dp side padding the button is at least 100 dp wide; longer text widens it until
        // the single line is ellipsized.
        ctaButton.setMinimumWidth(uiUtils.dpToPx(100));
        // disable all caps
        ctaButton.setTransformationMethod(null);
        // set one line property to the CTA button
        ctaButton.setSingleLine();
        // Together with setSingleLine, text wider than the button is cut at the end with an
        // ellipsis instead of wrapping.
        ctaButton.setEllipsize(TextUtils.TruncateAt.END);


        /*
        Age restriction label
         */
        // set label id
        ageRestrictionLabel.setId(ageLabelId);
        // set label border
        ageRestrictionLabel.setBorder(1, 0xff888888);
        // set paddings to the label
        ageRestrictionLabel.setPadding(uiUtils.dpToPx(2), 0, 0, 0);
        // set color of the text to light gray
        ageRestrictionLabel.setTextColor(0xffeeeeee);
        // limit label width
        ageRestrictionLabel.setMaxEms(5);
        // set rounded borders to label
        ageRestrictionLabel.setBorderRounded(1, 0xffeeeeee, uiUtils.dpToPx(3));

        ageRestrictionLabel.setBackgroundColor(0x66000000);

        /**
         * body layout
         */
        bodyLayout.setId(bodyId);
        if (isLandscape) {
            bodyLayout.setPadding(uiUtils.dpToPx(4), uiUtils.dpToPx(4), uiUtils.dpToPx(4), uiUtils.dpToPx(4));
        } else {
            bodyLayout.setPadding(uiUtils.dpToPx(16), uiUtils.dpToPx(16), uiUtils.dpToPx(16), uiUtils.dpToPx(16));
        }
        // set layout params
        LayoutParams bodyLayoutLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height with the ABOVE rule makes the body fill the space from the top down
        // to the footer.
        bodyLayoutLP.addRule(RelativeLayout.ABOVE, footerId);
        bodyLayout.setLayoutParams(bodyLayoutLP);

        /*
        Age restriction label
         */
        LayoutParams ageRestrictionLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // set margins to label
        int topMargin = (isLandscape) ? uiUtils.dpToPx(8) : uiUtils.dpToPx(16);
        ageRestrictionLabelParams.setMargins(uiUtils.dpToPx(16), topMargin, uiUtils.dpToPx(16), uiUtils.dpToPx(4));
        // ALIGN_PARENT_END needs API 17 and follows layout direction, so in right-to-left layouts
        // the label sits on the left; older versions fall back to the right edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ageRestrictionLabelParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        } else {
            ageRestrictionLabelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        ageRestrictionLabel.setLayoutParams(ageRestrictionLabelParams);
        
        /*
        CTA button
         */
        int ctaButtonHeight = isLargeLayout ? uiUtils.dpToPx(64) : uiUtils.dpToPx(52);
        LayoutParams ctaButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ctaButtonHeight);
        ctaButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // ALIGN_BOTTOM lines the button's bottom up with the body's, and the negative bottom
        // margin set next pushes it down past that edge to overlap the divider and footer.
        ctaButtonLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, bodyId);
        if (isLandscape) {
            // The overlap is based on 52 dp even when the large layout makes the button 64 dp
            // tall: at 104 px landscape gives (int)(-104 / 1.5) = -69 px, truncated toward zero
            // from -69.33, and portrait gives -104 / 2 = -52 px.
            ctaButtonLayoutParams.bottomMargin = (int) (-uiUtils.dpToPx(52) / 1.5d);
        } else {
            ctaButtonLayoutParams.bottomMargin = -uiUtils.dpToPx(52) / 2;
        }
        ctaButton.setLayoutParams(ctaButtonLayoutParams);

        /*
        Adjust footer_layout layoutParams
         */
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        // The footer is pinned to the bottom at footerHeight; the body and divider stack above it
        // through their ABOVE rules.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        footerLayout.setLayoutParams(layoutParams);


        // Children are added in drawing order: body, divider, age label, footer and the CTA button
        // last, so the button draws over the footer it overlaps and the label over the body.
        if (bodyLayout != null) {
            addView(bodyLayout);
            if (decorView != null) {
                addView(decorView);
            }
        } else {
            addView(decorView);
        }
        if (ageRestrictionLabel != null) {
            addView(ageRestrictionLabel);
        }
        if (footerLayout != null) {
            addView(footerLayout);
        }
        if (ctaButton != null) {
            addView(ctaButton);
        }

        // Making the whole view clickable consumes touches no child handles instead of letting
        // them reach views behind it.
        setClickable(true);

        if (isLargeLayout) {
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        } else {
            ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }
    }

    public void layoutBanner(int width, int height, boolean isLandscape) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gq;->a(IIZ)V");
        // While disabled nothing is laid out and no measure is started.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gq;->a(IIZ)V");
        layoutBannerImpl(width, height, isLandscape);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gq;->a(IIZ)V");
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reporting 0 by 0 keeps the view from taking space while disabled; the check runs on
        // every measure pass.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set banner impl to promoUi
     *
     * @param banner impl Banner object
     */
    public void setBannerImpl(Banner banner) {
        bodyLayout.setBanner(banner);
        footerLayout.setBanner(banner);
        ctaButton.setText(banner.getCtaText());
        footerLayout.setBackgroundColor(banner.getFooterColor());

        // set age restrictions to the age restriction TextView
        if (TextUtils.isEmpty(banner.getAgeRestrictions())) {
            ageRestrictionLabel.setVisibility(GONE);
        } else {
            ageRestrictionLabel.setText(banner.getAgeRestrictions());
        }

        int normalColor = banner.getCtaButtonColor();
        int pressedColor = banner.getCtaButtonTouchColor();
        int textColor = banner.getCtaButtonTextColor();
        // The normal and pressed colors and a 2 dp value converted to pixels go to
        // UiUtils.setButtonColors; the text color is applied separately.
        UiUtils.setButtonColors(ctaButton, normalColor, pressedColor, uiUtils.dpToPx(2));
        ctaButton.setTextColor(textColor);
    }

    public void setBanner(@NonNull Banner banner) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gq;->setBanner(Lcom/my/target/cm;)V");
        // A banner passed while disabled is dropped; setBannerImpl stores nothing itself, it only
        // copies values into the children.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gq;->setBanner(Lcom/my/target/cm;)V");
        setBannerImpl(banner);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gq;->setBanner(Lcom/my/target/cm;)V");
    }

    /**
     * Set click areas to UI of banner promo
     *
     * @param clickArea   click areas object
     * @param onClickListener listener for click event
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setClickAreaImpl(final ClickArea clickArea, final OnClickListener onClickListener) {
        // The body applies the click area itself; the rest of this method only decides the CTA
        // button and the age label.
        bodyLayout.setClickArea(clickArea, onClickListener);
        // When everything is clickable the CTA gets the listener, while its enabled state and the
        // age label's touch handling are left as they were.
        if (clickArea.allClickable) {
            ctaButton.setOnClickListener(onClickListener);
        } else {
            if (clickArea.ctaClickable) {
                ctaButton.setOnClickListener(onClickListener);
                ctaButton.setEnabled(true);
            } else {
                // A CTA that is not clickable loses its listener and is disabled, so taps on it do
                // nothing.
                ctaButton.setOnClickListener(null);
                ctaButton.setEnabled(false);
            }
            
            // The label gets this touch listener whether or not it is clickable; it returns true
            // for every event, so the label consumes all its touches either way.
            ageRestrictionLabel.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // When the label is not clickable, touches are swallowed without recoloring
                    // the body or firing a click.
                    if (!clickArea.ageRestrictionsClickable) {
                        return true;
                    }
                    // The body background serves as press feedback: one color on DOWN and another
                    // on CANCEL or UP, and only UP calls onClick, with the label passed as the
                    // clicked view.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Going through getBodyLayout means that while the SDK is disabled the
                            // object from generateEmptyObject is recolored instead of the real
                            // body.
                            getBodyLayout(VerticalView.this).setBackgroundColor(0xffc5eaf8);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            getBodyLayout(VerticalView.this).setBackgroundColor(0xffffffff);
                            break;
                        case MotionEvent.ACTION_UP:
                            getBodyLayout(VerticalView.this).setBackgroundColor(0xffffffff);
                            onClickListener.onClick(v);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setClickArea(@NonNull ClickArea clickArea, @NonNull OnClickListener onClickListener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gq;->a(Lcom/my/target/ca;Landroid/view/View$OnClickListener;)V");
        // While disabled neither the CTA nor the age label is wired, and the body's click area is
        // not set.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }

        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gq;->a(Lcom/my/target/ca;Landroid/view/View$OnClickListener;)V");
        setClickAreaImpl(clickArea, onClickListener);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gq;->a(Lcom/my/target/ca;Landroid/view/View$OnClickListener;)V");
    }
}
