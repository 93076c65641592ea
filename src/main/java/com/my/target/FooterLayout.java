package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The footer of the portrait info block, in the banner's footer colour; the CTA sits across its
 * top edge and the disclaimer at its bottom.
 */
@SuppressLint("ViewConstructor")
public class FooterLayout extends FrameLayout {

    @NonNull
    private final UiUtils uiUtils;
    private final boolean isLargeLayout;
    @NonNull
    private final TextView disclaimerText;

    public FooterLayout(@NonNull Context context, @NonNull UiUtils uiUtils, boolean isLargeLayout) {
        super(context);
        this.uiUtils = uiUtils;
        this.isLargeLayout = isLargeLayout;
        // Created once and kept. initView adds it again each time it runs.
        disclaimerText = new TextView(context);
        UiUtils.tagView(disclaimerText, "disclaimer_text");
    }

    public void initView() {
        // All children are cleared first, so a second call does not add the disclaimer twice.
        removeAllViews();
        disclaimerText.setTextColor(0xff555555);
        disclaimerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, isLargeLayout ? 14 : 11);
        disclaimerText.setGravity(Gravity.CENTER);
        disclaimerText.setMaxLines(2);
        disclaimerText.setEllipsize(TextUtils.TruncateAt.END);
        addView(disclaimerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * The footer is heightPx high; the disclaimer keeps clear of the CTA's lower half.
     */
    public void setupLayout(int heightPx, boolean isLandscape) {
        // This is a minimum, not a fixed height, so a taller disclaimer can still grow the footer.
        setMinimumHeight(heightPx);
        int side = uiUtils.dpToPx(isLandscape ? 8 : 16);
        // Top padding is 0. Only the sides and bottom keep content off the edges.
        setPadding(side, 0, side, uiUtils.dpToPx(isLandscape ? 2 : 6));
    }

    public void setBanner(@NonNull Banner banner) {
        disclaimerText.setText(banner.getDisclaimer());
        // TextUtils.isEmpty also covers null. An empty disclaimer is GONE so it takes no space.
        disclaimerText.setVisibility(TextUtils.isEmpty(banner.getDisclaimer()) ? GONE : VISIBLE);
    }
}
