package com.my.target;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal layout that sizes each card from the size given to setImageSize and sets side margins
 * so neighbours peek in. Until that size and the container size are non-zero,
 * measureChildWithMargins sets no margins and measures nothing.
 */
public class BannerLayoutManager extends LinearLayoutManager {

    private final int cardSpacing;
    private int imageWidth;
    private int imageHeight;

    BannerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
        this.cardSpacing = UiUtils.obtain(context).dpToPx(16);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        final int containerWidth = getWidth();
        final int containerHeight = getHeight();

        // Skip when unknown real estate
        if (containerHeight == 0 || containerWidth == 0 || imageHeight == 0 || imageWidth == 0) {
            return;
        }
        // Fraction of container width kept as side gap: 0.125 when portrait, 0.05 when landscape
        // or square.
        final float sidePadding = containerWidth < containerHeight ? 0.125f : 0.05f;

        final int rightPadding = getPaddingRight();
        final int leftPadding = getPaddingLeft();

        // Item width is either percent representation of its container width, or calculated for height
        int itemWidth;
        // side margin of a card
        int peekPadding;


        // Item width should be calculated to fit item height in container
        if ((float) containerWidth / containerHeight > (imageWidth + cardSpacing * 2) / (float) imageHeight) {
            // Example, 1920x1080 container, 600x400 image, 48 px spacing: itemWidth = 600*1080/400 - 96
            // = 1524, peekPadding = (1920 - (1722 + 96)) / 2 = 51.
            itemWidth = (int) ((imageWidth * containerHeight / (float) imageHeight)) - (cardSpacing * 2);
            peekPadding = (int) (containerWidth - ((containerWidth + itemWidth) / 2 + containerWidth * sidePadding)) / 2;
        } else {
            // Example, 1080x1920 container, same image, no padding: itemWidth = 1080*0.75 = 810,
            // peekPadding 0, and unusedPaddings below is 135.
            itemWidth = (int) (containerWidth * (1 - sidePadding * 2)) - rightPadding - leftPadding;
            peekPadding = 0;
        }
        // Half the width the card leaves free. The first and last cards take it on their outer
        // side, so each can sit centred at its end of the scroll range.
        final int unusedPaddings = (int) ((containerWidth - leftPadding - rightPadding - itemWidth) / 2F);

        // First item should stick to left, last one to right and others should be centered
        if (getItemViewType(child) == 1) {
            lp.leftMargin = unusedPaddings;
            lp.rightMargin = peekPadding;
        } else if (getItemViewType(child) == 2) {
            lp.rightMargin = unusedPaddings;
            lp.leftMargin = peekPadding;
        } else {
            lp.leftMargin = peekPadding;
            lp.rightMargin = peekPadding;
        }

        // Obtain layout height based on user inputs
        final int childHeightSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed,
                lp.height, canScrollVertically());


        // Obtain layout width based on user inputs
        final int childWidthSpec = getChildMeasureSpec(
                containerWidth, getWidthMode(),
                leftPadding + rightPadding + lp.leftMargin + lp.rightMargin + widthUsed,
                itemWidth, canScrollHorizontally()
        );

        // Apply parameters
        child.measure(childWidthSpec, childHeightSpec);
    }

    boolean isFirstCardFullyVisible(@Nullable View currentCard) {
        // This is -1 when no card is fully visible, and then no card view matches.
        int pos = findFirstCompletelyVisibleItemPosition();
        return findViewByPosition(pos) == currentCard;
    }

    int getCenterOffset() {
        View view = findViewByPosition(findFirstVisibleItemPosition());
        if (view == null) {
            return 0;
        }
        return (getWidth() - getPaddingRight() - getPaddingLeft() - view.getWidth()) / 2;
    }

    void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }
}
