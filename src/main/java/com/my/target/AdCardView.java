package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One card of the carousel: image, title, description, rating or domain, and a CTA button.
 */
@SuppressLint("ViewConstructor")
public class AdCardView extends LinearLayout {

    @NonNull
    private final IconImageView smartImageView;
    @NonNull
    private final TextView titleTextView;
    @NonNull
    private final TextView descriptionTextView;
    @NonNull
    private final StarRatingView ratingView;
    @NonNull
    private final TextView domainTextView;
    @NonNull
    private final Button ctaButtonView;

    public AdCardView(boolean isLargeScreen, @NonNull Context context) {
        super(context);
        UiUtils uiUtils = UiUtils.obtain(context);
        setOrientation(VERTICAL);
        // 8 dp of padding inside a white card with 4 dp corners. The stroke width is in pixels, so
        // the border is 1 px on every density.
        int padding = uiUtils.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xffffffff);
        background.setStroke(1, 0xffdddddd);
        background.setCornerRadius(uiUtils.dpToPx(4));
        setBackground(background);

        smartImageView = new IconImageView(context);
        smartImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(0xff000000);
        titleTextView.setTypeface(null, Typeface.BOLD);
        // Larger text on large screens: the title is 20 sp rather than 16, and the description 16
        // sp rather than 13.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLargeScreen ? 20 : 16);
        titleTextView.setSingleLine();
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionTextView = new TextView(context);
        descriptionTextView.setTextColor(0xff555555);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLargeScreen ? 16 : 13);
        descriptionTextView.setMaxLines(2);
        descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
        ratingView = new StarRatingView(context);
        ratingView.setStarSize(uiUtils.dpToPx(12));
        domainTextView = new TextView(context);
        domainTextView.setTextColor(0xff777777);
        domainTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        domainTextView.setSingleLine();
        ctaButtonView = new Button(context);
        // Keeps the CTA text as given instead of the button's default transformation.
        ctaButtonView.setTransformationMethod(null);
        ctaButtonView.setSingleLine();
        ctaButtonView.setEllipsize(TextUtils.TruncateAt.END);
        ctaButtonView.setTextColor(0xffffffff);
        UiUtils.setButtonColors(ctaButtonView, 0xff1a78d0, 0xff0d4c8a, uiUtils.dpToPx(2));
        UiUtils.tagView(smartImageView, "card_image");
        UiUtils.tagView(titleTextView, "card_title");
        UiUtils.tagView(descriptionTextView, "card_description");
        UiUtils.tagView(ratingView, "card_rating");
        UiUtils.tagView(domainTextView, "card_domain");
        UiUtils.tagView(ctaButtonView, "card_cta");

        // Height 0 with weight 1: the image takes whatever height the text rows leave, so only the
        // image grows or shrinks with the card.
        LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(smartImageView, imageParams);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = uiUtils.dpToPx(4);
        addView(titleTextView, textParams);
        // Each view gets its own copy of textParams (width, top margin), so a later change to one
        // view's params does not reach the others.
        addView(descriptionTextView, new LayoutParams(textParams));
        // The rating keeps its natural width and has no top margin.
        addView(ratingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(domainTextView, new LayoutParams(textParams));
        addView(ctaButtonView, new LayoutParams(textParams));
    }

    @NonNull
    public IconImageView getSmartImageView() {
        return smartImageView;
    }

    @NonNull
    public TextView getTitleTextView() {
        return titleTextView;
    }

    @NonNull
    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    @NonNull
    public StarRatingView getRatingView() {
        return ratingView;
    }

    @NonNull
    public TextView getDomainTextView() {
        return domainTextView;
    }

    @NonNull
    public Button getCtaButtonView() {
        return ctaButtonView;
    }

    /**
     * The parts the click area names take the listener (all of the card with allClickable or
     * bannerClickable); null for both clears them all. The CTA's listener is set apart.
     */
    public void setClickListener(@Nullable OnClickListener listener, @Nullable ClickArea clickArea) {
        // whole: the card itself takes the click and every part is cleared. Otherwise only the
        // flagged parts take it.
        boolean whole = listener != null && clickArea != null && (clickArea.allClickable || clickArea.bannerClickable);
        // parts is false whenever whole is true, so the card and its parts never carry the
        // listener at the same time.
        boolean parts = listener != null && clickArea != null && !whole;
        // Every view is set on every call, so a listener from an earlier call is always replaced
        // or cleared.
        BodyLayout.setListener(this, whole ? listener : null);
        BodyLayout.setListener(smartImageView, parts && clickArea.mediaClickable ? listener : null);
        BodyLayout.setListener(titleTextView, parts && clickArea.titleClickable ? listener : null);
        BodyLayout.setListener(descriptionTextView, parts && clickArea.descriptionClickable ? listener : null);
        BodyLayout.setListener(ratingView, parts && clickArea.ratingClickable ? listener : null);
        BodyLayout.setListener(domainTextView, parts && clickArea.domainClickable ? listener : null);
    }
}
