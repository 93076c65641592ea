/*
 * A banner strip that places an icon at the left edge, a call-to-action button at the right edge,
 * and between them a column of title block, rating or domain line, description and disclaimer. The
 * constructor creates the children, initView styles and attaches them, setBanner fills them from a
 * Banner, and setClickArea spreads one click listener over chosen children. hideAnimated,
 * hideIfVisible and showAnimated shrink and slide the strip and any extra views passed in,
 * swapping the description for the rating or domain line and back. All methods except initIds and
 * the public constructor do nothing unless DexBridge.isSDKEnabled reports "com.my.target" on, and
 * each wraps its work in paired StartTimeStats start and stop calls.
 */
package com.my.target;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The view has only code-level constructors and no (Context, AttributeSet) one, so it cannot be
 * inflated from XML and the lint warning about that is silenced.
 */
@SuppressLint("ViewConstructor")
public class BannerView extends ViewGroup {

    /**
     * Right-aligned action button; in onLayout it is vertically centred and in animateOut it
     * scales toward its right edge.
     */
    @NonNull
    private Button ctaButton;
    /**
     * Left-aligned icon, measured as a square of at most maxIconSize.
     */
    @NonNull
    private IconImageView iconImageView;
    /**
     * Its left text carries the banner title and its right bordered view carries the
     * age-restriction label.
     */
    @NonNull
    private TitleBlock titleBlock;
    @NonNull
    private TextView descriptionText;
    /**
     * Unlike the other labelled children, it is given no view id.
     */
    @NonNull
    private TextView disclaimerText;
    /**
     * Row holding starsView then votesLabel; its enabled flag, set in setBanner, records whether a
     * rating exists and drives the hide and show animations.
     */
    @NonNull
    private LinearLayout ratingLayout;
    @NonNull
    private StarRatingView starsView;
    @NonNull
    private TextView votesLabel;
    /**
     * Domain line; as with ratingLayout, its enabled flag says whether it has text to reveal
     * during animateOut.
     */
    @NonNull
    private TextView urlLabel;
    @NonNull
    private UiUtils uiUtils;
    /**
     * Pixel sizes derived once in the constructor from 16dp, 8dp and 64dp respectively.
     */
    private int sidePadding;
    private int verticalPadding;
    private int maxIconSize;

    /**
     * Shared by every instance; they stay 0 unless the static initializer runs initIds.
     */
    private static int CTA_ID = 0;
    private static int RATING_ID = 0;
    private static int TITLE_ID = 0;
    private static int URL_ID = 0;
    private static int ICON_ID = 0;
    private static int DESCRIPTION_ID = 0;
    private static int VOTES_ID = 0;

    // View ids are only generated while the SDK is enabled
    static {
        // Runs once per class load, so all banners created afterwards reuse the same ids.
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats stats = StartTimeStats.getInstance();
            stats.startMeasure("com.my.target", "Lcom/my/target/go;-><clinit>()V");
            initIds();
            stats.stopMeasure("Lcom/my/target/go;-><clinit>()V");
        }
    }

    /**
     * If the SDK is off it returns before creating any child, leaving every child field null; the
     * other methods avoid touching them through their own enabled checks. The stopMeasure matching
     * the check below is in the public constructor.
     */
    private BannerView(Context context, UiUtils uiUtils, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;-><init>(Landroid/content/Context;Lcom/my/target/hm;)V");
        // Child views stay uncreated while the SDK is disabled
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/go;-><init>(Landroid/content/Context;Lcom/my/target/hm;)V")) {
            return;
        }
        this.uiUtils = uiUtils;

        // Each child gets its static id and, through tagView, a fixed string tag, so it can be
        // found by either.
        ctaButton = new Button(context);
        ctaButton.setId(CTA_ID);
        UiUtils.tagView(ctaButton, "cta_button");

        iconImageView = new IconImageView(context);
        iconImageView.setId(ICON_ID);
        UiUtils.tagView(iconImageView, "icon_image");

        titleBlock = new TitleBlock(context);
        titleBlock.setId(TITLE_ID);

        descriptionText = new TextView(context);
        descriptionText.setId(DESCRIPTION_ID);
        UiUtils.tagView(descriptionText, "description_text");

        disclaimerText = new TextView(context);
        UiUtils.tagView(disclaimerText, "disclaimer_text");

        ratingLayout = new LinearLayout(context);
        starsView = new StarRatingView(context);
        starsView.setId(RATING_ID);
        UiUtils.tagView(starsView, "stars_view");

        votesLabel = new TextView(context);
        votesLabel.setId(VOTES_ID);
        UiUtils.tagView(votesLabel, "votes_text");

        urlLabel = new TextView(context);
        UiUtils.tagView(urlLabel, "domain_text");
        urlLabel.setId(URL_ID);

        // Example: at a density of 3 these become 48, 24 and 192 pixels, the figures used in the
        // examples further down.
        sidePadding = uiUtils.dpToPx(16);
        verticalPadding = uiUtils.dpToPx(8);
        maxIconSize = uiUtils.dpToPx(64);
    }

    /**
     * Closes the timing started by the private constructor's enabled check, using the same label;
     * initView must still be called before setBanner or layout.
     */
    public BannerView(@NonNull Context context, @NonNull UiUtils uiUtils) {
        this(context, uiUtils, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;-><init>(Landroid/content/Context;Lcom/my/target/hm;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/go;-><init>(Landroid/content/Context;Lcom/my/target/hm;)V");
    }

    /**
     * Must run before setBanner or layout: it styles the children and attaches them, again from
     * the start on a second call.
     */
    public void initView() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->initView()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->initView()V");
        // Both containers are emptied first because every child is added again below; without this
        // a second call would add views that already have a parent and fail.
        removeAllViews();
        ratingLayout.removeAllViews();

        // Translucent black backing for the whole strip, written as an ARGB int.
        setBackgroundColor(0x66000000);

        descriptionText.setTextColor(0xffdddddd);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);

        urlLabel.setTextColor(0xff999999);
        urlLabel.setVisibility(GONE);

        // Transparent fill with a one-pixel light grey stroke, which draws a box around the
        // disclaimer.
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setStroke(1, Color.LTGRAY);

        disclaimerText.setPadding(uiUtils.dpToPx(4), uiUtils.dpToPx(4), uiUtils.dpToPx(4), uiUtils.dpToPx(4));
        disclaimerText.setBackgroundDrawable(gradientDrawable);
        disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        disclaimerText.setTextColor(Color.LTGRAY);
        // Stays hidden until setBanner finds non-empty disclaimer text.
        disclaimerText.setVisibility(GONE);

        ratingLayout.setOrientation(LinearLayout.HORIZONTAL);
        ratingLayout.setGravity(Gravity.CENTER_VERTICAL);
        ratingLayout.setVisibility(GONE);

        votesLabel.setTextColor(0xff999999);
        votesLabel.setGravity(Gravity.CENTER_VERTICAL);
        votesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        ctaButton.setPadding(uiUtils.dpToPx(15), 0, uiUtils.dpToPx(15), 0);
        ctaButton.setMinimumWidth(uiUtils.dpToPx(100));
        // Dropping the transformation method removes the Button default of upper-casing its text,
        // so the CTA shows exactly what the banner supplies.
        ctaButton.setTransformationMethod(null);
        ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // Caps the width at ten ems and forces one line ending in an ellipsis, so long CTA text
        // cannot grow the button past that width.
        ctaButton.setMaxEms(10);
        ctaButton.setSingleLine();
        ctaButton.setEllipsize(TextUtils.TruncateAt.END);

        final CustomBorderTextView rightBorderedView = titleBlock.getRightBorderedView();
        rightBorderedView.setBorder(1, Color.GRAY);
        rightBorderedView.setPadding(uiUtils.dpToPx(2), 0, 0, 0);
        rightBorderedView.setTextColor(0xffeeeeee);
        rightBorderedView.setBorderRounded(1, 0xffeeeeee, uiUtils.dpToPx(3));
        rightBorderedView.setBackgroundColor(0x66000000);

        // Stars are added before the votes count, so the horizontal row reads stars then number.
        starsView.setStarSize(uiUtils.dpToPx(12));
        if (starsView != null) {
            ratingLayout.addView(starsView);
        }
        if (votesLabel != null) {
            ratingLayout.addView(votesLabel);
        }
        ratingLayout.setVisibility(GONE);
        urlLabel.setVisibility(GONE);

        // Add order only sets drawing order, with later views drawn on top, because onLayout
        // positions every child explicitly.
        if (titleBlock != null) {
            addView(titleBlock);
        }

        if (ratingLayout != null) {
            addView(ratingLayout);
        }

        if (urlLabel != null) {
            addView(urlLabel);
        }

        if (descriptionText != null) {
            addView(descriptionText);
        }

        if (disclaimerText != null) {
            addView(disclaimerText);
        }

        if (iconImageView != null) {
            addView(iconImageView);
        }

        if (ctaButton != null) {
            addView(ctaButton);
        }

        stats.stopMeasure("Lcom/my/target/go;->initView()V");
    }

    public void setBanner(@NonNull Banner banner) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->setBanner(Lcom/my/target/cm;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->setBanner(Lcom/my/target/cm;)V");

        titleBlock.getLeftText().setText(banner.getTitle());
        descriptionText.setText(banner.getDescription());

        // An empty or null disclaimer hides the box, which also removes its height in onMeasure.
        final String disclaimer = banner.getDisclaimer();
        if (!TextUtils.isEmpty(disclaimer)) {
            disclaimerText.setVisibility(VISIBLE);
            disclaimerText.setText(disclaimer);
        } else {
            disclaimerText.setVisibility(GONE);
        }

        // Hiding the icon does not free its space, because onMeasure still measures it at full
        // icon size and the text column is placed after that width.
        final ImageData icon = banner.getIcon();
        if (icon != null) {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageData(icon);
        } else {
            iconImageView.setVisibility(GONE);
        }

        ctaButton.setText(banner.getCtaText());

        // Only an exact empty string hides the age label; any other value, even whitespace, is
        // shown.
        if (!("".equals(banner.getAgeRestrictions()))) {
            titleBlock.getRightBorderedView().setText(banner.getAgeRestrictions());
            titleBlock.getRightBorderedView().setVisibility(VISIBLE);
        } else {
            titleBlock.getRightBorderedView().setVisibility(GONE);
        }

        // The button background is built from the default and touched colours, and its text colour
        // is set separately.
        final int defColor = banner.getCtaButtonColor();
        final int pressedColor = banner.getCtaButtonTouchColor();
        final int textColor = banner.getCtaButtonTextColor();

        UiUtils.setButtonColors(ctaButton, defColor, pressedColor, uiUtils.dpToPx(2));
        ctaButton.setTextColor(textColor);

        // For store navigation the rating row is marked available only when votes are non-zero and
        // rating is above zero; for example, 0 votes with a rating of 4.5 disables and hides it.
        // The domain line is then always disabled, and for other navigation types the roles are
        // reversed.
        if ("store".equals(banner.getNavigationType())) {
            if (banner.getVotes() != 0 && banner.getRating() > 0.0f) {
                ratingLayout.setEnabled(true);
                starsView.setRating(banner.getRating());
                votesLabel.setText(String.valueOf(banner.getVotes()));
            } else {
                ratingLayout.setEnabled(false);
                ratingLayout.setVisibility(GONE);
            }
            urlLabel.setEnabled(false);
        } else {
            final String domain = banner.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                urlLabel.setEnabled(true);
                urlLabel.setText(domain);
            } else {
                urlLabel.setEnabled(false);
                urlLabel.setVisibility(GONE);
            }
            ratingLayout.setEnabled(false);
        }

        // Neither line is ever made visible here; they appear only when animateOut reveals
        // whichever one is enabled, and this block hides both again unless the video banner
        // auto-plays.
        if ((banner.getVideoBanner() == null) || !banner.getVideoBanner().isAutoPlay()) {
            ratingLayout.setVisibility(View.GONE);
            urlLabel.setVisibility(View.GONE);
        }

        stats.stopMeasure("Lcom/my/target/go;->setBanner(Lcom/my/target/cm;)V");
    }

    /**
     * Instant version of hideAnimated: it applies the end state of animateOut with zero duration,
     * and only while this view is VISIBLE.
     */
    public void hideIfVisible(View... viewsToAnimate) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->a([Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->a([Landroid/view/View;)V");
        if (getVisibility() == VISIBLE) {
            hideImmediately(viewsToAnimate);
        }
        stats.stopMeasure("Lcom/my/target/go;->a([Landroid/view/View;)V");
    }

    /**
     * Установка слушателя для перехода по ссылке
     */
    public void setClickArea(@NonNull ClickArea area, @NonNull View.OnClickListener listener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->a(Lcom/my/target/ca;Landroid/view/View$OnClickListener;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target",
                "Lcom/my/target/go;->a(Lcom/my/target/ca;Landroid/view/View$OnClickListener;)V");
        // With everything clickable, only this view and the button are given the listener, and the
        // other children keep whatever listeners they already had.
        if (area.allClickable) {
            setOnClickListener(listener);
            ctaButton.setOnClickListener(listener);
        } else {
            if (area.ctaClickable) {
                ctaButton.setOnClickListener(listener);
            } else {
                // A non-clickable CTA is disabled instead of having its listener cleared like the
                // other children.
                ctaButton.setEnabled(false);
            }
            if (area.bannerClickable) {
                setOnClickListener(listener);
            } else {
                // Each branch sets a listener or clears it with null, so calling again with a
                // narrower area removes listeners left by an earlier call.
                setOnClickListener(null);
            }
            if (area.titleClickable) {
                titleBlock.getLeftText().setOnClickListener(listener);
            } else {
                titleBlock.getLeftText().setOnClickListener(null);
            }
            if (area.ageRestrictionsClickable) {
                titleBlock.getRightBorderedView().setOnClickListener(listener);
            } else {
                titleBlock.getRightBorderedView().setOnClickListener(null);
            }
            if (area.iconClickable) {
                iconImageView.setOnClickListener(listener);
            } else {
                iconImageView.setOnClickListener(null);
            }
            if (area.descriptionClickable) {
                descriptionText.setOnClickListener(listener);
            } else {
                descriptionText.setOnClickListener(null);
            }
            if (area.ratingClickable) {
                starsView.setOnClickListener(listener);
            } else {
                starsView.setOnClickListener(null);
            }
            if (area.votesClickable) {
                votesLabel.setOnClickListener(listener);
            } else {
                votesLabel.setOnClickListener(null);
            }
            if (area.domainClickable) {
                urlLabel.setOnClickListener(listener);
            } else {
                urlLabel.setOnClickListener(null);
            }
        }
        stats.stopMeasure("Lcom/my/target/go;->a(Lcom/my/target/ca;Landroid/view/View$OnClickListener;)V");
    }

    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->onMeasure(II)V");
        // With the SDK off the view still lets super process the specs but then reports 0 x 0, so
        // it takes no space.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->onMeasure(II)V");

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only a quarter of the offered height is used as the budget. Example: 1080 x 1920 with 48
        // and 24 px paddings gives height 480, layoutWidth 984, layoutHeight 432 and iconSize
        // min(432, 192) = 192.
        height /= 4;
        final int layoutWidth = width - sidePadding * 2;
        final int layoutHeight = height - verticalPadding * 2;
        int iconSize = Math.min(layoutHeight, maxIconSize);
        iconImageView.measure(MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(iconSize, MeasureSpec.EXACTLY));
        // The button is exactly iconSize minus both vertical paddings tall (192 - 48 = 144 px in
        // the example) and at most the full inner width wide.
        ctaButton.measure(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(iconSize - verticalPadding * 2, MeasureSpec.EXACTLY));
        // The text column gets what is left after the icon, the button and two side gaps; with a
        // 300 px button, 984 - 192 - 300 - 96 = 396 px.
        final int textWidth = layoutWidth - iconImageView.getMeasuredWidth() - ctaButton.getMeasuredWidth() - sidePadding * 2;
        titleBlock.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST));
        ratingLayout.measure(
                MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST));
        urlLabel.measure(
                MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST));
        // The description may use only the height left below the title block.
        descriptionText.measure(
                MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(layoutHeight - titleBlock.getMeasuredHeight(), MeasureSpec.AT_MOST));
        disclaimerText.measure(
                MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.AT_MOST));

        // The text height counts the title, the taller of description and rating row, and the
        // disclaimer when visible, but not the domain line. Example: title 60, description 120,
        // rating 40 gives 60 + 120 + 48 = 228, and the final height is max(144, 192, 228) + 48 =
        // 276.
        int descriptionHeight = titleBlock.getMeasuredHeight() + Math.max(descriptionText.getMeasuredHeight(), ratingLayout.getMeasuredHeight()) + verticalPadding * 2;
        if (disclaimerText.getVisibility() == VISIBLE) {
            descriptionHeight += disclaimerText.getMeasuredHeight();
        }

        setMeasuredDimension(width, Math.max(ctaButton.getMeasuredHeight(),
                Math.max(iconImageView.getMeasuredHeight(), descriptionHeight)) + verticalPadding * 2);

        stats.stopMeasure("Lcom/my/target/go;->onMeasure(II)V");
    }

    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->onLayout(ZIIII)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->onLayout(ZIIII)V");

        final int imageWidth;
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // The icon is centred vertically and sits one side padding from the left; with height 276
        // and a 192 px icon its top is 42.
        final int iTop = (height - iconImageView.getMeasuredHeight()) / 2;
        final int iBottom = iTop + iconImageView.getMeasuredHeight();
        final int iLeft = sidePadding;
        final int iRight = sidePadding + iconImageView.getMeasuredWidth();
        imageWidth = iconImageView.getMeasuredWidth();
        iconImageView.layout(iLeft, iTop, iRight, iBottom);
        final int bWidth = ctaButton.getMeasuredWidth();
        final int bHeight = ctaButton.getMeasuredHeight();
        // The button is centred vertically too, with its right edge one side padding in from the
        // measured width.
        final int bTop = (height - bHeight) / 2;
        final int bBottom = bTop + bHeight;
        final int bRight = width - sidePadding;
        final int bLeft = bRight - bWidth;
        ctaButton.layout(bLeft, bTop, bRight, bBottom);
        // Every text child starts one side padding to the right of the icon, even when the icon is
        // GONE.
        final int tLeft = iLeft + imageWidth + sidePadding;
        final int rLeft = tLeft;
        final int dLeft = tLeft;
        final int lLeft = tLeft;
        final int disclaimerLeft = tLeft;
        titleBlock.layout(tLeft, verticalPadding, tLeft + titleBlock.getMeasuredWidth(), verticalPadding + titleBlock.getMeasuredHeight());
        // The rating row, domain line and description all start at the title's bottom and so
        // overlap; the animations keep only one of them showing at a time.
        ratingLayout.layout(rLeft, titleBlock.getBottom(), rLeft + ratingLayout.getMeasuredWidth(), titleBlock.getBottom() + ratingLayout.getMeasuredHeight());
        urlLabel.layout(lLeft, titleBlock.getBottom(), lLeft + urlLabel.getMeasuredWidth(), titleBlock.getBottom() + urlLabel.getMeasuredHeight());
        descriptionText.layout(dLeft, titleBlock.getBottom(), dLeft + descriptionText.getMeasuredWidth(), titleBlock.getBottom() + descriptionText.getMeasuredHeight());
        // The disclaimer is placed under the description's bottom edge rather than under the
        // rating or domain line.
        disclaimerText.layout(disclaimerLeft, descriptionText.getBottom(), disclaimerLeft + disclaimerText.getMeasuredWidth(), descriptionText.getBottom() + disclaimerText.getMeasuredHeight());

        stats.stopMeasure("Lcom/my/target/go;->onLayout(ZIIII)V");
    }

    /**
     * Same transition as hideIfVisible but played over 300 ms, and skipped unless this view is
     * VISIBLE.
     */
    void hideAnimated(View... viewsToAnimate) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->c([Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->c([Landroid/view/View;)V");
        if (getVisibility() == VISIBLE) {
            animateOut(300, viewsToAnimate);
        }
        stats.stopMeasure("Lcom/my/target/go;->c([Landroid/view/View;)V");
    }

    /**
     * Unlike the hide calls, it runs whatever the current visibility.
     */
    void showAnimated(View... viewsToAnimate) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->d([Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->d([Landroid/view/View;)V");
        animateIn(viewsToAnimate);
        stats.stopMeasure("Lcom/my/target/go;->d([Landroid/view/View;)V");
    }

    private static void initIds() {
        ICON_ID = UiUtils.generateViewId();
        CTA_ID = UiUtils.generateViewId();
        DESCRIPTION_ID = UiUtils.generateViewId();
        URL_ID = UiUtils.generateViewId();
        RATING_ID = UiUtils.generateViewId();
        VOTES_ID = UiUtils.generateViewId();
        TITLE_ID = UiUtils.generateViewId();
    }

    /**
     * Pivots are set first so the icon shrinks toward its left edge, the button toward its right
     * edge, and both about their vertical centres.
     */
    private void animateOut(int duration, @NonNull final View... viewsToAnimate) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->a(I[Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->a(I[Landroid/view/View;)V");

        final int imageH = iconImageView.getHeight();
        final int height = getHeight();
        final int buttonW = ctaButton.getWidth();
        final int buttonH = ctaButton.getHeight();
        final int imageW = iconImageView.getWidth();
        iconImageView.setPivotX(0);
        iconImageView.setPivotY(imageH / 2.0f);
        ctaButton.setPivotX(buttonW);
        ctaButton.setPivotY(buttonH / 2.0f);
        // The strip slides down by 30% of its height; in the example 0.3 x 276 = 82.8 px.
        final float translateY = 0.3f * height;
        final List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(ctaButton, View.SCALE_X, 0.7f));
        animators.add(ObjectAnimator.ofFloat(ctaButton, View.SCALE_Y, 0.7f));
        animators.add(ObjectAnimator.ofFloat(iconImageView, View.SCALE_X, 0.7f));
        animators.add(ObjectAnimator.ofFloat(iconImageView, View.SCALE_Y, 0.7f));
        animators.add(ObjectAnimator.ofFloat(descriptionText, View.ALPHA, 0.0f));
        animators.add(ObjectAnimator.ofFloat(disclaimerText, View.ALPHA, 0.0f));
        // When enabled, the rating row's alpha is animated to fully opaque while the description
        // fades out.
        if (ratingLayout.isEnabled()) {
            animators.add(ObjectAnimator.ofFloat(ratingLayout, View.ALPHA, 1.0f));
        }
        animators.add(ObjectAnimator.ofFloat(this, View.ALPHA, 0.6f));
        // The text column shifts left by 30% of the icon width, the width the icon loses when
        // scaled to 0.7 about its left edge; for a 192 px icon that is 57.6 px.
        final float translateX = -0.3f * imageW;
        animators.add(ObjectAnimator.ofFloat(titleBlock, View.TRANSLATION_X, translateX));
        animators.add(ObjectAnimator.ofFloat(ratingLayout, View.TRANSLATION_X, translateX));
        animators.add(ObjectAnimator.ofFloat(urlLabel, View.TRANSLATION_X, translateX));
        animators.add(ObjectAnimator.ofFloat(descriptionText, View.TRANSLATION_X, translateX));
        animators.add(ObjectAnimator.ofFloat(disclaimerText, View.TRANSLATION_X, translateX));
        animators.add(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, translateY));
        // The button and icon move up by half the strip's shift, so on screen they travel only
        // 41.4 px down in the example.
        animators.add(ObjectAnimator.ofFloat(ctaButton, View.TRANSLATION_Y, -translateY / 2.0f));
        animators.add(ObjectAnimator.ofFloat(iconImageView, View.TRANSLATION_Y, -translateY / 2.0f));
        // Extra views passed in move down by the same amount as the strip, so they stay aligned
        // with it.
        for (final View v : viewsToAnimate) {
            animators.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, translateY));
        }
        // The enabled line is made visible before the set starts, so it can be drawn where the
        // fading description was.
        if (ratingLayout.isEnabled()) {
            ratingLayout.setVisibility(VISIBLE);
        }
        if (urlLabel.isEnabled()) {
            urlLabel.setVisibility(VISIBLE);
        }
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(final Animator animation) {
            }

            public void onAnimationRepeat(final Animator animation) {
            }

            // Description and disclaimer are only set GONE once the fade finishes; with zero
            // duration this listener still runs, so hideImmediately ends in the same state.
            public void onAnimationEnd(final Animator animation) {
                disclaimerText.setVisibility(GONE);
                descriptionText.setVisibility(GONE);
            }

            public void onAnimationCancel(final Animator animation) {
            }
        });
        animatorSet.playTogether(animators);
        animatorSet.setDuration(duration);
        animatorSet.start();

        stats.stopMeasure("Lcom/my/target/go;->a(I[Landroid/view/View;)V");
    }

    private void animateIn(@NonNull final View... viewsToAnimate) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->e([Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->e([Landroid/view/View;)V");

        // Every property changed by animateOut is returned to its identity value: scale 1,
        // translation 0 and full alpha for the strip and text.
        final List<Animator> animators = new ArrayList<>();
        animators.add(ObjectAnimator.ofFloat(ctaButton, View.SCALE_Y, 1.0f));
        animators.add(ObjectAnimator.ofFloat(ctaButton, View.SCALE_X, 1.0f));
        animators.add(ObjectAnimator.ofFloat(iconImageView, View.SCALE_Y, 1.0f));
        animators.add(ObjectAnimator.ofFloat(iconImageView, View.SCALE_X, 1.0f));
        animators.add(ObjectAnimator.ofFloat(descriptionText, View.ALPHA, 1.0f));
        animators.add(ObjectAnimator.ofFloat(disclaimerText, View.ALPHA, 1.0f));
        if (ratingLayout.isEnabled()) {
            // When enabled, the rating row fades to transparent, the reverse of its part in
            // animateOut.
            animators.add(ObjectAnimator.ofFloat(ratingLayout, View.ALPHA, 0.0f));
        }
        animators.add(ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f));
        animators.add(ObjectAnimator.ofFloat(titleBlock, View.TRANSLATION_X, 0.0f));
        animators.add(ObjectAnimator.ofFloat(ratingLayout, View.TRANSLATION_X, 0.0f));
        animators.add(ObjectAnimator.ofFloat(urlLabel, View.TRANSLATION_X, 0.0f));
        animators.add(ObjectAnimator.ofFloat(descriptionText, View.TRANSLATION_X, 0.0f));
        animators.add(ObjectAnimator.ofFloat(disclaimerText, View.TRANSLATION_X, 0.0f));
        animators.add(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0.0f));
        animators.add(ObjectAnimator.ofFloat(ctaButton, View.TRANSLATION_Y, 0.0f));
        animators.add(ObjectAnimator.ofFloat(iconImageView, View.TRANSLATION_Y, 0.0f));
        for (final View v : viewsToAnimate) {
            animators.add(ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0.0f));
        }
        // The description is always made visible again, but the disclaimer only when it has text,
        // matching what setBanner allowed.
        if (!TextUtils.isEmpty(disclaimerText.getText().toString())) {
            disclaimerText.setVisibility(VISIBLE);
        }
        descriptionText.setVisibility(VISIBLE);
        final AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new Animator.AnimatorListener() {
            // Once the slide finishes, whichever line was enabled and revealed by animateOut is
            // hidden again.
            public void onAnimationEnd(final Animator animation) {
                if (ratingLayout.isEnabled()) {
                    ratingLayout.setVisibility(GONE);
                }
                if (urlLabel.isEnabled()) {
                    urlLabel.setVisibility(GONE);
                }
            }

            public void onAnimationStart(final Animator animation) {
            }

            public void onAnimationCancel(final Animator animation) {
            }

            public void onAnimationRepeat(final Animator animation) {
            }
        });
        set.setDuration(300L);
        set.start();

        stats.stopMeasure("Lcom/my/target/go;->e([Landroid/view/View;)V");
    }

    /**
     * Shares all of animateOut's work; a zero duration makes the set jump straight to its end
     * values.
     */
    private void hideImmediately(final View... viewsToAnimate) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/go;->b([Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        stats.startMeasure("com.my.target", "Lcom/my/target/go;->b([Landroid/view/View;)V");
        animateOut(0, viewsToAnimate);
        stats.stopMeasure("Lcom/my/target/go;->b([Landroid/view/View;)V");
    }
}
