package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays cards out horizontally and sizes each card so a partial next card shows at the right edge,
 * with room left for a vertical inset above and below.
 */
class HorizontalCardLayoutManager extends LinearLayoutManager {


    private int itemWidth;
    private final int verticalInset;
    private int itemSpacing;
    private int heightCache;
    private int lastHeight;
    private int lastWidth;

    @Nullable
    private LayoutCompletedListener layoutListener;

    HorizontalCardLayoutManager(final Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);

        UiUtils uiUtils = UiUtils.obtain(context);

        verticalInset = uiUtils.dpToPx(4);
    }

    // calculate parameters of the current portion of content inside parent in a scrolling list
    @Override
    public void measureChildWithMargins(@NonNull View child, int widthUsed, int heightUsed) {
        int height = getHeight();
        int width = getWidth();

        // need to measure child and calculate item width, if it was not measured previously or the parent size changed
        if (height != heightCache || width != lastWidth || itemWidth <= 0 || lastHeight <= 0) {
            child.measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.AT_MOST)
            );
            // A child with zero measured width makes count infinite, which takes the first branch
            // and gives a zero item width.
            float count = (float) getWidth() / child.getMeasuredWidth();

            // Case of 0 < count < 1
            // e.g. child has width 300 p, and parent has 200 p
            // Float count = 200 / 300 = 0.66;

            // Case of 1 < count < 2
            // e.g. child has width 180 p, and parent has 190 p
            // Float count = 190 / 180 = 1.05;

            if (count > 1) {
                // A half card is added so the next card peeks in: a 1000 px parent and 300 px
                // child give count 3.33, floor 3, and 1000 / 3.5 = 285 px per card.
                itemWidth = (int) ((float) width / (Math.floor(count) + 0.5));
            } else {
                // parent width for 1.5 child items
                itemWidth = (int) (width / 1.5F);
            }
            lastHeight = height;
            lastWidth = width;

            heightCache = height;
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

        // Each gap is split so neighbouring cards share it; itemSpacing is halved as an int, so an
        // odd value loses 1 before conversion.
        // The first card gets no left margin and the last no right margin.
        if (getPosition(child) != 0) {
            lp.leftMargin = UiUtils.dpToPx(itemSpacing / 2, child.getContext());
        }
        if (getPosition(child) != getItemCount() - 1) {
            lp.rightMargin = UiUtils.dpToPx(itemSpacing / 2, child.getContext());
        }

        int widthSpec = getChildMeasureSpec(width, getWidthMode(), 0, itemWidth, canScrollHorizontally());
        // The child gets the parent height less one inset on each side: 4 dp top and bottom.
        int heightSpec = getChildMeasureSpec(height, getHeightMode(), verticalInset, height - (verticalInset * 2), canScrollVertically());

        child.measure(widthSpec, heightSpec);
    }

    public void setLayoutListener(@Nullable LayoutCompletedListener listener) {
        this.layoutListener = listener;
    }

    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public boolean isViewCompletelyVisible(@NonNull View view) {
        int visibleStart = findFirstCompletelyVisibleItemPosition();
        int position = getPosition(view);
        int visibleEnd = findLastCompletelyVisibleItemPosition();
        return position >= visibleStart && position <= visibleEnd;
    }

    /**
     * The listener fires after every completed layout pass, not only the first one.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (layoutListener != null) {
            layoutListener.onLayoutFinished();
        }
    }

    public interface LayoutCompletedListener {
        void onLayoutFinished();
    }
}
