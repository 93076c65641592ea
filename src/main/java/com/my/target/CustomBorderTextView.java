/*
 * Draws a TextView over a GradientDrawable that serves as both its background fill and an optional
 * rounded border. The drawable is painted under the text on each draw and extended left by
 * borderInset, and the measured width grows by twice that inset. Public entry points check
 * DexBridge.isSDKEnabled and wrap an ...Internal twin in StartTimeStats measurements.
 * setBackgroundColor is redirected to the drawable's fill, so the color follows the border shape.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@SuppressLint("AppCompatCustomView")
public class CustomBorderTextView extends TextView {

    /**
     * Created on every constructor path, so it is set even when init is skipped.
     */
    @NonNull
    private GradientDrawable border;

    /**
     * 2 dp in pixels after init and zero when the SDK is disabled. It moves the border's left edge
     * and widens the measured width.
     */
    private int borderInset;

    public CustomBorderTextView(@NonNull Context context) {
        // Each public constructor logs, starts its own measurement, then delegates. The
        // one-argument form passes through the two- and three-argument ones, so it starts three
        // measurements and stops them innermost first.
        this(context, logAndStartMeasure(
                "myTarget|SafeDK: Execution> Lcom/my/target/fp;-><init>(Landroid/content/Context;)V",
                "com.my.target|Lcom/my/target/fp;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fp;-><init>(Landroid/content/Context;)V");
    }

    public CustomBorderTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, logAndStartMeasure(
                "myTarget|SafeDK: Execution> Lcom/my/target/fp;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "com.my.target|Lcom/my/target/fp;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fp;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public CustomBorderTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, logAndStartMeasure(
                "myTarget|SafeDK: Execution> Lcom/my/target/fp;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
                "com.my.target|Lcom/my/target/fp;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fp;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    // The flag only orders the SafeDK logging before the delegation
    private CustomBorderTextView(Context context, boolean sdkEnabled) {
        this(context, (AttributeSet) null);
    }

    // The flag only orders the SafeDK logging before the delegation
    private CustomBorderTextView(Context context, AttributeSet attrs, boolean sdkEnabled) {
        this(context, attrs, 0);
    }

    private CustomBorderTextView(Context context, AttributeSet attrs, int defStyleAttr, boolean sdkEnabled) {
        super(context, attrs, defStyleAttr);
        border = new GradientDrawable();
        // Only the flag from the three-argument constructor, the last one in any chain, decides
        // whether init runs.
        if (sdkEnabled) {
            init();
        }
    }

    // Logs the entry of the public and of the delegated constructor, then starts the SafeDK measurement
    private static boolean logAndStartMeasure(String message, String measureKey) {
        Logger.d(message);
        Logger.d(message);
        // The result becomes the sdkEnabled flag of the private constructor.
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    public void setBorderRounded(int width, int color, int radius) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fp;->a(III)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fp;->a(III)V");
        setBorderRoundedInternal(width, color, radius);
        instance.stopMeasure("Lcom/my/target/fp;->a(III)V");
    }

    /**
     * Changes stroke and corner radius but keeps the fill color. The drawable is painted by hand
     * rather than set as the view background, so invalidate is what schedules the repaint.
     */
    public void setBorderRoundedInternal(int width, int color, int radius) {
        border.setStroke(width, color);
        border.setCornerRadius(radius);
        invalidate();
    }

    /**
     * Set text border
     *
     * @param width Width of border, set 0 to remove
     * @param color Color of border
     */
    public void setBorder(int width, int color) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fp;->f(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fp;->f(II)V");
        setBorderInternal(width, color);
        instance.stopMeasure("Lcom/my/target/fp;->f(II)V");
    }

    public void setBorderInternal(int width, int color) {
        // Goes through the guarded public setBorderRounded with radius zero, giving square
        // corners, so the SDK check and logging run again.
        setBorderRounded(width, color, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fp;->onDraw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onDraw(canvas);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fp;->onDraw(Landroid/graphics/Canvas;)V");
        onDrawInternal(canvas);
        instance.stopMeasure("Lcom/my/target/fp;->onDraw(Landroid/graphics/Canvas;)V");
    }

    protected void onDrawInternal(Canvas canvas) {
        int top = getPaddingTop();
        // The left edge sits borderInset pixels left of the left padding. With paddingLeft 10 and
        // a 4 px inset, the border spans from x 6 to the view's width, and from the top padding to
        // the bottom.
        border.setBounds(getPaddingLeft() - borderInset, top, getWidth(), getHeight());
        // Drawn before super.onDraw so the text paints over the fill and stroke.
        border.draw(canvas);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fp;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Super runs first so the measure pass completes, then the result is replaced with
            // zero size.
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fp;->onMeasure(II)V");
        onMeasureInternal(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/my/target/fp;->onMeasure(II)V");
    }

    protected void onMeasureInternal(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds the inset for both sides to the text's measured width; with a 4 px inset, a 100 px
        // text measures 108, while the height is unchanged.
        setMeasuredDimension(getMeasuredWidth() + (2 * borderInset), getMeasuredHeight());
    }

    @Override
    public void setBackgroundColor(int color) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fp;->setBackgroundColor(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.setBackgroundColor(color);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fp;->setBackgroundColor(I)V");
        setBackgroundColorInternal(color);
        instance.stopMeasure("Lcom/my/target/fp;->setBackgroundColor(I)V");
    }

    public void setBackgroundColorInternal(int color) {
        // Sets the drawable's fill rather than the view background, so the color takes the
        // drawable's rounded shape and is painted in onDrawInternal.
        border.setColor(color);
        invalidate();
    }

    private void init() {
        // Starts with a zero-width stroke and a fully transparent fill, so nothing visible is
        // drawn until a border or background color is set.
        border.setStroke(0, 0xff333333);
        border.setColor(0);

        // 2 dp converted with the display density; at density 2 this is 4 px.
        borderInset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }
}
