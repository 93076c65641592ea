/*
 * Draws a translucent dark disc with a white arc that sweeps clockwise from the top, and an
 * integer centered in white text. setProgress, setMax and setDigit only store state, and
 * setProgress also requests a redraw. onDraw moves currentAngle toward targetAngle by elapsed time
 * multiplied by animationSpeed, and keeps invalidating until the two are equal. Every public and
 * overridden entry point logs, then checks DexBridge.isSDKEnabled; only when enabled does it run
 * its inner method between StartTimeStats startMeasure and stopMeasure, and otherwise it falls
 * back to the View default or does nothing. The paints and the circle bounds are first set up on a
 * size change, so drawing relies on a layout pass having happened.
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

public class CircularProgressView extends View
{
    @NonNull
    private Paint progressPaint = new Paint ();

    @NonNull
    private Paint backgroundPaint = new Paint ();

    @NonNull
    private Paint textPaint = new Paint ();

    /**
     * Converts dp to pixels for the size, stroke, inset and text; it is assigned only in the
     * constructor, after the SDK check passes, and the measure, size and draw paths all use it.
     */
    @NonNull
    private UiUtils uiUtils;

    /**
     * Bounds shared by the disc and the arc; applyCircleRect replaces it with a new RectF on each
     * size change, and it stays empty until the first one.
     */
    @SuppressWarnings ("WeakerAccess")
    @NonNull
    private RectF circleRect = new RectF ();

    /**
     * Uptime in ms of the last animation step; drawView measures elapsed time from here, so it is
     * reset when an animation starts from rest or the view becomes visible, keeping idle or hidden
     * time from turning into a jump.
     */
    private long animationStartTime = 0;

    /**
     * Angle in degrees that is currently drawn; drawView only moves it toward targetAngle.
     */
    private float currentAngle = 0;

    /**
     * Angle the arc animates toward: 360 times the progress after clamping, so 0..360.
     */
    private float targetAngle = 0;

    /**
     * Sweep speed in degrees per second; 230 by default, and 360 / max after applyMax.
     */
    private float animationSpeed = 230f;

    private int digit;

    /**
     * When true, the next applyProgress restarts the arc from zero before it applies the new
     * value.
     */
    private boolean resetPending = false;

    /**
     * logConstruction() is evaluated as the delegating argument, so its log and StartTimeStats
     * lookup run before View's constructor; the measurement started in the private constructor is
     * stopped here.
     */
    public CircularProgressView (@NonNull Context context)
    {
        this (context, logConstruction ());
        StartTimeStats.getInstance ().stopMeasure ("Lcom/my/target/gc;-><init>(Landroid/content/Context;)V");
    }

    private CircularProgressView (Context context, StartTimeStats startTimeStats)
    {
        super (context);
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;-><init>(Landroid/content/Context;)V");
        // UiUtils is only set up while the SDK is enabled
        if (!DexBridge.startMeasureIfSDKEnabled ("com.my.target|Lcom/my/target/gc;-><init>(Landroid/content/Context;)V"))
            return;
        uiUtils = UiUtils.obtain (context);
    }

    // Runs before the delegated constructor so the log line comes first
    private static StartTimeStats logConstruction ()
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance ();
    }

    @SuppressWarnings ("WeakerAccess")
    private void updatePaints ()
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->dB()V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->dB()V");
        initPaints ();
        instance.stopMeasure ("Lcom/my/target/gc;->dB()V");
    }

    public void applyDigit(int digit)
    {
        this.digit = digit;
    }

    @SuppressWarnings ("WeakerAccess")
    public void applyProgress (float progress)
    {
        if (resetPending)
        {
            currentAngle = 0;
            resetPending = false;
        }

        if (progress > 1)
            progress = 1;
        else if (progress < 0)
            progress = 0;

        // An unchanged target returns before invalidate, so repeating the same value causes no
        // redraw.
        if (360 * progress == targetAngle)
            return;

        // When the arc was at rest no frames were running, so the clock is stale; without this
        // reset a 5 s pause at 230°/s would add 1150° on the next frame, which the clamp would
        // turn into an instant jump to the target.
        if (currentAngle == targetAngle)
            animationStartTime = SystemClock.uptimeMillis ();

        targetAngle = Math.min (360 * progress, 360f);

        invalidate ();
    }

    /**
     * A full 360° sweep then takes max seconds: max 5 gives 72°/s. Zero or negative values are
     * ignored, and the previous speed stays.
     */
    public void applyMax(float max)
    {
        if (max > 0)
            animationSpeed = 360 / max;
    }

    @SuppressWarnings ("WeakerAccess")
    protected void measureView(int widthMeasureSpec, int heightMeasureSpec)
    {
        int desiredWidth = uiUtils.dpToPx (28) + getPaddingLeft () + getPaddingRight ();
        int desiredHeight = uiUtils.dpToPx (28) + getPaddingTop () + getPaddingBottom ();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else
        {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY)
        {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST)
        {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @SuppressWarnings ("WeakerAccess")
    protected void sizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged (w, h, oldw, oldh);
        updateCircleRect (w, h);

        updatePaints ();
        invalidate ();
    }

    /**
     * Draws one frame in this order: background disc, the arc advanced by elapsed time, then the
     * digit. It schedules another frame while the arc has not reached its target.
     */
    protected void drawView (Canvas canvas)
    {
        super.onDraw (canvas);

        canvas.drawOval (circleRect, backgroundPaint);

        boolean needInvalidate = false;
        if (currentAngle != targetAngle)
        {
            long timeInMillis = SystemClock.uptimeMillis () - animationStartTime;
            // Degrees gained since the last frame: 16 ms at 230°/s gives 3.68°.
            float angleDelta = timeInMillis / 1000f * animationSpeed;

            // Clamped to targetAngle; when the target is below the current angle, the arc snaps to
            // it in one frame instead of animating back.
            currentAngle = Math.min (currentAngle + angleDelta, targetAngle);

            // Restarting the clock on every frame makes the next delta cover only the time of the
            // next frame.
            animationStartTime = SystemClock.uptimeMillis ();
            needInvalidate = true;
        }
        float angle = currentAngle;

        // Layout previews draw a full circle whatever the progress is.
        if (isInEditMode ())
            angle = 360f;

        // A start of -90° is 12 o'clock, and a positive sweep runs clockwise; with useCenter false
        // only the outline arc is drawn.
        canvas.drawArc (circleRect, -90, angle, false, progressPaint);

        textPaint.setColor (Color.WHITE);
        textPaint.setTextSize (uiUtils.dpToPx (12));
        textPaint.setTextAlign (Paint.Align.CENTER);
        textPaint.setAntiAlias (true);
        int xPos = (int) circleRect.centerX ();
        // Ascent is negative, so this moves the baseline down by half the text height to center
        // the text vertically; for example, ascent -28 and descent 8 put the baseline 10 px below
        // center.
        int yPos = (int) (circleRect.centerY () - (textPaint.descent () + textPaint.ascent ()) / 2) ;
        canvas.drawText(String.valueOf(digit), xPos, yPos, textPaint);

        if (needInvalidate)
            invalidate ();
    }

    /**
     * Wraps applyCircleRect with the same check and timing; when the SDK is disabled, circleRect
     * keeps its old bounds.
     */
    private void updateCircleRect (int w, int h)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->i(II)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->i(II)V");
        applyCircleRect (w, h);
        instance.stopMeasure ("Lcom/my/target/gc;->i(II)V");
    }

    /**
     * Insets 1dp inside the padding on every side, which keeps the 1dp arc stroke, drawn centered
     * on the oval's edge, inside the view.
     */
    private void applyCircleRect(int w, int h)
    {
        int paddingTop = getPaddingTop ();
        int paddingBottom = getPaddingBottom ();
        int paddingLeft = getPaddingLeft ();
        int paddingRight = getPaddingRight ();

        circleRect = new RectF (paddingLeft + uiUtils.dpToPx (1), paddingTop + uiUtils.dpToPx (1),
                w - paddingRight - uiUtils.dpToPx (1), h - paddingBottom - uiUtils.dpToPx (1));
    }

    @SuppressWarnings ("WeakerAccess")
    protected void visibilityChanged (View changedView, int visibility)
    {
        super.onVisibilityChanged (changedView, visibility);

        if (visibility == VISIBLE)
            animationStartTime = SystemClock.uptimeMillis ();
    }

    /**
     * The arc is a 1dp white outline; the disc is a filled black at alpha 0x88, about half opaque.
     */
    private void initPaints()
    {
        progressPaint.setColor(Color.WHITE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(uiUtils.dpToPx (1));

        backgroundPaint.setColor (0x88000000);
        backgroundPaint.setAntiAlias (true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setStrokeWidth(uiUtils.dpToPx (4));
    }

    @Override
    protected void onDraw (Canvas canvas)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->onDraw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onDraw (canvas);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->onDraw(Landroid/graphics/Canvas;)V");
        drawView (canvas);
        instance.stopMeasure ("Lcom/my/target/gc;->onDraw(Landroid/graphics/Canvas;)V");
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onMeasure (widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension (0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->onMeasure(II)V");
        measureView (widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure ("Lcom/my/target/gc;->onMeasure(II)V");
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->onSizeChanged(IIII)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onSizeChanged (w, h, oldw, oldh);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->onSizeChanged(IIII)V");
        sizeChanged (w, h, oldw, oldh);
        instance.stopMeasure ("Lcom/my/target/gc;->onSizeChanged(IIII)V");
    }

    @Override
    protected void onVisibilityChanged (@NonNull View changedView, int visibility)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->onVisibilityChanged(Landroid/view/View;I)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
        {
            super.onVisibilityChanged (changedView, visibility);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->onVisibilityChanged(Landroid/view/View;I)V");
        visibilityChanged (changedView, visibility);
        instance.stopMeasure ("Lcom/my/target/gc;->onVisibilityChanged(Landroid/view/View;I)V");
    }

    /**
     * Stores the number drawn in the center without invalidating, so it appears on the next
     * redraw.
     */
    public void setDigit (int digit)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->setDigit(I)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->setDigit(I)V");
        applyDigit (digit);
        instance.stopMeasure ("Lcom/my/target/gc;->setDigit(I)V");
    }

    public void setMax (float max)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->setMax(F)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->setMax(F)V");
        applyMax (max);
        instance.stopMeasure ("Lcom/my/target/gc;->setMax(F)V");
    }

    /**
     * Does nothing when the SDK is disabled; otherwise it starts or retargets the arc animation.
     */
    public void setProgress (float progress)
    {
        Logger.d ("myTarget|SafeDK: Execution> Lcom/my/target/gc;->setProgress(F)V");
        if (!DexBridge.isSDKEnabled ("com.my.target"))
            return;
        StartTimeStats instance = StartTimeStats.getInstance ();
        instance.startMeasure ("com.my.target", "Lcom/my/target/gc;->setProgress(F)V");
        applyProgress (progress);
        instance.stopMeasure ("Lcom/my/target/gc;->setProgress(F)V");
    }
}
