package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The text part of the portrait info block (gi): title, description, and the store rating with
 * votes or the domain. Its left side leaves room for the icon that PromoView puts across the top
 * edge.
 */
@SuppressLint("ViewConstructor")
public class BodyLayout extends LinearLayout {

    /**
     * The tint of the whole block while pressed. NORMAL_COLOR is restored on release or cancel.
     */
    static final int PRESSED_COLOR = 0xffc5eaf8;
    static final int NORMAL_COLOR = 0xffffffff;

    @NonNull
    private final UiUtils uiUtils;
    private final boolean isLargeLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    private final TextView descriptionText;
    @NonNull
    private final LinearLayout ratingLayout;
    @NonNull
    private final StarRatingView starsView;
    @NonNull
    private final TextView votesText;
    @NonNull
    private final TextView domainText;

    public BodyLayout(@NonNull Context context, @NonNull UiUtils uiUtils, boolean isLargeLayout) {
        super(context);
        this.uiUtils = uiUtils;
        this.isLargeLayout = isLargeLayout;
        titleText = new TextView(context);
        descriptionText = new TextView(context);
        ratingLayout = new LinearLayout(context);
        starsView = new StarRatingView(context);
        votesText = new TextView(context);
        domainText = new TextView(context);
        UiUtils.tagView(titleText, "title_text");
        UiUtils.tagView(descriptionText, "description_text");
        UiUtils.tagView(starsView, "stars_view");
        UiUtils.tagView(votesText, "votes_text");
        UiUtils.tagView(domainText, "domain_text");
    }

    /**
     * Builds the block; isLandscape is the compact variant.
     */
    public void setupView(boolean isLandscape) {
        // setupView can run again. Clearing both layouts first keeps views from being added twice,
        // since adding a view that already has a parent throws.
        removeAllViews();
        ratingLayout.removeAllViews();
        setOrientation(VERTICAL);
        setBackgroundColor(NORMAL_COLOR);

        titleText.setTextColor(0xff000000);
        titleText.setTypeface(null, Typeface.BOLD);
        // A large layout gets bigger text. Title and description are ellipsized at the end.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLargeLayout ? 28 : 20);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        descriptionText.setTextColor(0xff555555);
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLargeLayout ? 20 : 15);
        // The landscape block is compact, so the description gets 2 lines there and 4 otherwise.
        descriptionText.setMaxLines(isLandscape ? 2 : 4);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);

        votesText.setTextColor(0xff777777);
        votesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        votesText.setPadding(uiUtils.dpToPx(6), 0, 0, 0);
        domainText.setTextColor(0xff777777);
        domainText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        starsView.setStarSize(uiUtils.dpToPx(isLargeLayout ? 18 : 14));
        ratingLayout.setOrientation(HORIZONTAL);
        ratingLayout.addView(starsView);
        ratingLayout.addView(votesText);

        // The title starts right of the 64dp icon that sits 20dp from the screen's left edge.
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = uiUtils.dpToPx(isLandscape ? 88 : 76);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = uiUtils.dpToPx(isLandscape ? 4 : 12);
        addView(titleText, titleParams);
        // Each child gets its own copy of the params, all with the same top margin.
        addView(ratingLayout, new LayoutParams(textParams));
        addView(domainText, new LayoutParams(textParams));
        addView(descriptionText, new LayoutParams(textParams));
    }

    /**
     * A store banner with votes and a rating shows them; any other banner shows its domain.
     */
    public void setBanner(@NonNull Banner banner) {
        titleText.setText(banner.getTitle());
        descriptionText.setText(banner.getDescription());
        boolean store = "store".equals(banner.getNavigationType());
        // Stars show only when both votes and rating are above 0. A store banner without them
        // shows neither the rating nor the domain.
        if (store && banner.getVotes() > 0 && banner.getRating() > 0) {
            starsView.setRating(banner.getRating());
            votesText.setText(String.valueOf(banner.getVotes()));
            ratingLayout.setVisibility(VISIBLE);
            domainText.setVisibility(GONE);
        } else {
            ratingLayout.setVisibility(GONE);
            domainText.setText(banner.getDomain());
            // The domain is hidden when it is empty.
            domainText.setVisibility(store || TextUtils.isEmpty(banner.getDomain()) ? GONE : VISIBLE);
        }
    }

    /**
     * With allClickable or bannerClickable the whole block is one click target, tinted while
     * pressed; otherwise each text takes a click as its own flag says.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setClickArea(@NonNull ClickArea clickArea, @Nullable OnClickListener listener) {
        boolean whole = clickArea.allClickable || clickArea.bannerClickable;
        // In whole mode only the block has a listener. Otherwise the block is not clickable, and
        // taps fall through to the texts.
        setListener(this, whole ? listener : null);
        setOnTouchListener(whole ? new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundColor(PRESSED_COLOR);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setBackgroundColor(NORMAL_COLOR);
                }
                // Returning false lets the touch go on to the click listener. This listener only
                // tints.
                return false;
            }
        } : null);
        // In whole mode every child is unclickable, so its taps reach the block's listener.
        setListener(titleText, !whole && clickArea.titleClickable ? listener : null);
        setListener(descriptionText, !whole && clickArea.descriptionClickable ? listener : null);
        setListener(starsView, !whole && clickArea.ratingClickable ? listener : null);
        setListener(votesText, !whole && clickArea.votesClickable ? listener : null);
        setListener(domainText, !whole && clickArea.domainClickable ? listener : null);
    }

    /**
     * A view without a listener takes no taps, so they reach the block behind it.
     */
    static void setListener(@NonNull View view, @Nullable OnClickListener listener) {
        view.setOnClickListener(listener);
        // setOnClickListener makes a view clickable. This line makes it unclickable again when the
        // listener is null.
        view.setClickable(listener != null);
    }
}
