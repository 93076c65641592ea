package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A button face that shows one bitmap inside its padding (fu). It takes the bitmap's size (no more
 * than it is offered), so a parent may measure it with its own full size.
 */
public class PaddedBitmapView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private final float density;
    @Nullable
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    public PaddedBitmapView(@NonNull Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * A server image (fromServer) gives its size in dp; a drawn icon is already sized in pixels.
     */
    public void setBitmap(@Nullable Bitmap bitmap, boolean fromServer) {
        this.bitmap = bitmap;
        // For example, a 24 x 24 server image at density 2 takes 48 x 48 pixels.
        float scale = fromServer ? density : 1f;
        bitmapWidth = bitmap == null ? 0 : Math.round(bitmap.getWidth() * scale);
        bitmapHeight = bitmap == null ? 0 : Math.round(bitmap.getHeight() * scale);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = bitmapWidth + getPaddingLeft() + getPaddingRight();
        int height = bitmapHeight + getPaddingTop() + getPaddingBottom();
        // Never larger than the parent offers; UNSPECIFIED leaves the bitmap size plus padding.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int availableWidth = getWidth() - left - getPaddingRight();
        int availableHeight = getHeight() - top - getPaddingBottom();
        // Nothing is drawn when the padding leaves no room.
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }
        // Shrinks to fit, keeping the aspect ratio, and centres.
        float scale = Math.min(1f, Math.min((float) availableWidth / bitmapWidth, (float) availableHeight / bitmapHeight));
        // For example, 80 x 40 into 40 x 40 gives scale 0.5, so 40 x 20 drawn 10 px down; never
        // scaled up.
        int width = Math.round(bitmapWidth * scale);
        int height = Math.round(bitmapHeight * scale);
        left += (availableWidth - width) / 2;
        top += (availableHeight - height) / 2;
        dst.set(left, top, left + width, top + height);
        // A null source rect draws the whole bitmap into dst.
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
