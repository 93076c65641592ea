/*
 * Draws a round countdown badge: a translucent dark disc, a white arc growing clockwise from
 * twelve o'clock, and an integer centred inside. Each framework callback and public setter first
 * logs the call, and does its work only when DexBridge reports the SDK enabled; it then runs a
 * plain helper inside a StartTimeStats start/stop measure pair. Progress is animated rather than
 * set at once. applyProgress fixes a target angle, and each drawWheel pass moves currentProgress
 * toward it by elapsed seconds times degreesPerUnit, then invalidates until the two meet. Size
 * changes must run before drawing, because they build arcBounds and configure the paints used by
 * onDraw.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Draws a circular progress wheel.
 * Each entry point is logged and measured, and does its work only while the SDK is enabled.
 */
public class ProgressWheel extends View {
    @NonNull
    private Paint strokePaint = new Paint();
    @NonNull
    private Paint fillPaint = new Paint();
    @NonNull
    private Paint textPaint = new Paint();
    @NonNull
    private RectF arcBounds = new RectF();
    @NonNull
    private UiUtils uiUtils;

    /**
     * Uptime in milliseconds of the last animation step; drawWheel measures elapsed time from it,
     * so anything that reset it makes the next step start from that moment.
     */
    private long animStartTime = 0;
    /**
     * Angle in degrees, 0 to 360, swept by the arc right now; it moves toward targetProgress one
     * frame at a time.
     */
    private float currentProgress = 0;
    private float targetProgress = 0;
    /**
     * Animation speed in degrees per second, not a progress scale; applyMax replaces it with 360 /
     * max, so a max of 10 gives 36 degrees per second and a full circle in 10 seconds.
     */
    private float degreesPerUnit = 230f;
    private boolean resetPending = false;

    private int digit;


    public ProgressWheel(@NonNull Context context) {
        // startConstruction is evaluated as an argument before the delegated constructor runs,
        // which is the only way to log ahead of the required super call; the measure begun in the
        // private constructor is stopped here afterwards.
        this(context, startConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gb;-><init>(Landroid/content/Context;)V");
    }

    private ProgressWheel(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;-><init>(Landroid/content/Context;)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gb;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        // Left unset when the SDK is disabled; measureWheel, drawWheel and the bounds and paint
        // helpers dereference it, and they run only on enabled paths.
        uiUtils = UiUtils.obtain(context);
    }

    // Logs the construction before the delegated constructor runs
    private static StartTimeStats startConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    @Override
    protected void onVisibilityChanged(@NonNull final View changedView, final int visibility) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->onVisibilityChanged(Landroid/view/View;I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onVisibilityChanged(changedView, visibility);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->onVisibilityChanged(Landroid/view/View;I)V");
        handleVisibilityChanged(changedView, visibility);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->onVisibilityChanged(Landroid/view/View;I)V");
    }

    /**
     * Restarts the animation clock when the view becomes visible, so the time it spent hidden is
     * not counted as elapsed and the arc does not jump forward on its first frame.
     */
    protected void handleVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            animStartTime = SystemClock.uptimeMillis();
        }
    }

    public void setDigit(final int digit) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->setDigit(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When disabled the value is dropped, so the number drawn stays the previous one.
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->setDigit(I)V");
        storeDigit(digit);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->setDigit(I)V");
    }

    public void storeDigit(final int digit) {
        this.digit = digit;
    }

    public void setMax(final float maxProgress) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->setMax(F)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->setMax(F)V");
        applyMax(maxProgress);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->setMax(F)V");
    }

    /**
     * Zero or negative values are ignored, which avoids a division by zero and keeps the previous
     * speed.
     */
    public void applyMax(final float maxProgress) {
        if (maxProgress > 0) {
            this.degreesPerUnit = 360f / maxProgress;
        }
    }

    public void setProgress(float progress) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->setProgress(F)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->setProgress(F)V");
        applyProgress(progress);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->setProgress(F)V");
    }

    public void applyProgress(float progress) {
        if (resetPending) {
            currentProgress = 0;
            resetPending = false;
        }

        // Input is a fraction of the full circle, clamped to 0..1; 0.5 becomes a target of 180
        // degrees.
        if (progress > 1f) {
            progress = 1f;
        } else if (progress < 0f) {
            progress = 0f;
        }

        // Asking for the current target again does nothing, so repeated calls neither restart the
        // clock nor force a redraw.
        if (progress * 360 == targetProgress) {
            return;
        }

        // If the animation had settled, the clock restarts now, so the first step covers only time
        // since this call and not the idle period.
        if (currentProgress == targetProgress) {
            animStartTime = SystemClock.uptimeMillis();
        }

        // The target may be below currentProgress; drawWheel then takes min(current + delta,
        // target) and the arc drops straight to the new value instead of animating down.
        targetProgress = Math.min(progress * 360, 360);

        invalidate();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // When disabled the view takes up no space, whatever the parent offers.
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->onMeasure(II)V");
        measureWheel(widthMeasureSpec, heightMeasureSpec);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->onMeasure(II)V");
    }

    /**
     * Asks for a 28dp square plus padding. EXACTLY takes the parent's size, AT_MOST takes the
     * smaller of the two, UNSPECIFIED takes the desired size. For example, if 28dp converts to
     * 56px and each side has 4px padding, the desired width is 64; with AT_MOST 50 it measures 50.
     */
    protected void measureWheel(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int desiredWidth = uiUtils.dpToPx(28) + getPaddingLeft() + getPaddingRight();
        final int desiredHeight = uiUtils.dpToPx(28) + getPaddingTop() + getPaddingBottom();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->onSizeChanged(IIII)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onSizeChanged(w, h, oldw, oldh);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->onSizeChanged(IIII)V");
        handleSizeChanged(w, h, oldw, oldh);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->onSizeChanged(IIII)V");
    }

    /**
     * Bounds come first and then the paints, so the following redraw uses the new geometry and
     * stroke widths.
     */
    protected void handleSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
        initPaints();
        invalidate();
    }


    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->onDraw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onDraw(canvas);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->onDraw(Landroid/graphics/Canvas;)V");
        drawWheel(canvas);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->onDraw(Landroid/graphics/Canvas;)V");
    }

    /**
     * Each pass is one animation frame.
     */
    protected void drawWheel(final Canvas canvas) {
        super.onDraw(canvas);

        // The translucent background disc, drawn first so the arc and text sit on top of it.
        canvas.drawOval(arcBounds, fillPaint);

        boolean shouldInvalidate = false;

        if (currentProgress != targetProgress) {
            shouldInvalidate = true;

            // Step size is elapsed seconds times the speed: 50ms at 230 degrees per second
            // advances about 11.5 degrees, capped at the target.
            final float elapsedTime = (float) (SystemClock.uptimeMillis() - animStartTime) / 1000;
            final float delta = elapsedTime * degreesPerUnit;
            currentProgress = Math.min(currentProgress + delta, targetProgress);

            // Resetting the clock every frame makes the next delta cover only the time since this
            // frame, not since the animation began.
            animStartTime = SystemClock.uptimeMillis();
        }

        // In the layout editor the full circle is shown, since no animation runs there.
        final float width = isInEditMode() ? 360f : currentProgress;

        // Android measures -90 degrees from three o'clock, so the arc starts at twelve o'clock and
        // sweeps clockwise.
        canvas.drawArc(arcBounds, -90, width, false, strokePaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(uiUtils.dpToPx(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        final int xPos = (int) arcBounds.centerX();
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline below
        // centre and centres the glyphs vertically; with ascent -11 and descent 3 the baseline
        // lands 4px below centre.
        final int yPos = (int) (arcBounds.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2));

        canvas.drawText(String.valueOf(digit), xPos, yPos, textPaint);

        // Asking for another frame only while the arc lags its target ends the redraw loop once
        // they match.
        if (shouldInvalidate) {
            invalidate();
        }
    }

    private void updateBounds(final int w, final int h) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->i(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->i(II)V");
        calculateBounds(w, h);
        startTimeStats.stopMeasure("Lcom/my/target/gb;->i(II)V");
    }

    private void calculateBounds(final int w, final int h) {
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();

        // Insetting by 1dp inside the padding keeps the 1dp stroke, which straddles the oval edge,
        // from being cut off at the view bounds.
        arcBounds = new RectF(paddingLeft + uiUtils.dpToPx(1),
                paddingTop + uiUtils.dpToPx(1),
                w - paddingRight - uiUtils.dpToPx(1),
                h - paddingBottom - uiUtils.dpToPx(1));
    }

    private void initPaints() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gb;->dB()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.my.target", "Lcom/my/target/gb;->dB()V");
        configurePaints();
        startTimeStats.stopMeasure("Lcom/my/target/gb;->dB()V");
    }

    private void configurePaints() {
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(uiUtils.dpToPx(1));

        // The ARGB colour gives a semi-transparent black for the background disc.
        fillPaint.setColor(0x88000000);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(uiUtils.dpToPx(4));
    }
}
