package com.my.target;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title row of the info panel: the title on the left and a bordered label (the age label) right
 * after it.
 */
public class TitleBlock extends LinearLayout {

    @NonNull
    private final TextView leftText;
    @NonNull
    private final CustomBorderTextView rightBorderedView;

    public TitleBlock(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        leftText.setTextColor(0xffffffff);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        leftText.setTypeface(null, Typeface.BOLD);
        leftText.setSingleLine();
        leftText.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 gives the title the width the label leaves; a long title ellipsizes at its end,
        // so the label stays in view.
        addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        rightBorderedView = new CustomBorderTextView(context);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 8 dp between the title and the label.
        badgeParams.leftMargin = UiUtils.dpToPx(8, context);
        addView(rightBorderedView, badgeParams);
    }

    @NonNull
    public TextView getLeftText() {
        return leftText;
    }

    @NonNull
    public CustomBorderTextView getRightBorderedView() {
        return rightBorderedView;
    }
}
