/*
 * An icon ImageView sizes itself to a target width and height, taken from an ImageData or set
 * directly, and keeps that aspect ratio within the parent's measure specs and optional max width
 * and height. Each public entry point logs the call and asks DexBridge whether the SDK is enabled.
 * If it is, the matching Internal method runs between StartTimeStats start and stop calls; if not,
 * the setter either does nothing or falls back to ImageView. setImageData and setBitmap both go
 * through the overridden setImageBitmap, which records the bitmap so measuring can fall back to
 * its pixel size. The placeholder and max setters do not request a layout themselves, so new
 * values apply on the next measure pass.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@SuppressLint("AppCompatCustomView")
public class IconImageView extends ImageView {

    /**
     * Last bitmap passed through setImageBitmapInternal; measureInternal uses its size when either
     * placeholder dimension is 0, and measures 0x0 when it is null.
     */
    @Nullable
    private Bitmap bitmap;

    /**
     * Target size in pixels; 0 in either field means "unset" and switches measurement to the
     * bitmap's own size.
     */
    private int placeholderHeight;
    private int placeholderWidth;
    /**
     * Upper bounds applied to the parent's spec sizes during measurement; 0 or less means no
     * bound.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * Runs setup only when startMeasureIfSDKEnabled returns true, so a disabled SDK leaves
     * ImageView's default scale type and bounds; the stats argument exists only to let
     * logConstruction run first.
     */
    private IconImageView(Context context, StartTimeStats stats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;-><init>(Landroid/content/Context;)V");
        if (DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/fx;-><init>(Landroid/content/Context;)V")) {
            setup();
        }
    }

    /**
     * logConstruction is evaluated as the argument, so the log line precedes the super
     * constructor, and stopMeasure closes the measurement after the whole chain finishes.
     */
    public IconImageView(Context context) {
        this(context, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fx;-><init>(Landroid/content/Context;)V");
    }

    // Logs the constructor call before the delegating constructor runs
    private static StartTimeStats logConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    public void setPlaceholderWidthInternal(int placeholderWidth) {
        this.placeholderWidth = placeholderWidth;
    }

    public void setPlaceholderHeightInternal(int placeholderHeight) {
        this.placeholderHeight = placeholderHeight;
    }

    /**
     * Without animation the bitmap shows at once; otherwise it fades in.
     */
    public void setBitmapInternal(@Nullable Bitmap bitmap, boolean animate) {
        if (!animate) {
            setImageBitmap(bitmap);
            return;
        }

        // Alpha is zeroed before the bitmap is set so the new image never shows at full opacity,
        // then animates to 1 over 300 ms.
        setAlpha(0f);
        setImageBitmap(bitmap);
        animate().alpha(1f).setDuration(300);
    }

    /**
     * Null clears both placeholder sizes and the bitmap, so the next measure yields 0x0.
     */
    public void setImageDataInternal(@Nullable ImageData imageData) {
        if (imageData == null) {
            placeholderHeight = 0;
            placeholderWidth = 0;
            setImageBitmap(null);
            return;
        }

        // Sizes come from the ImageData, not from its bitmap, so the view can hold a size before a
        // bitmap is loaded.
        placeholderHeight = imageData.getHeight();
        placeholderWidth = imageData.getWidth();
        setImageBitmap(imageData.getBitmap());

    }

    public void setImageBitmapInternal(@Nullable Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setMaxWidthInternal(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeightInternal(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Measures in four steps: choose a source size, clamp the spec sizes by the max values, then
     * fit the source aspect ratio to the spec modes.
     */
    protected void measureInternal(int widthMeasureSpec, int heightMeasureSpec) {
        int testWidth = MeasureSpec.getSize(widthMeasureSpec);
        int testHeight = MeasureSpec.getSize(heightMeasureSpec);
        final int testWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int testHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int tempWidth = placeholderWidth;
        int tempHeight = placeholderHeight;

        // Both placeholder sizes must be non-zero to be used; one set and one 0 falls back to the
        // bitmap.
        if (tempWidth == 0 || tempHeight == 0) {
            if (bitmap == null) {
                setMeasuredDimension(0, 0);
                return;
            }
            tempWidth = bitmap.getWidth();
            tempHeight = bitmap.getHeight();
        }

        // Reached only with a negative placeholder or an empty bitmap; ImageView measures instead,
        // which also avoids dividing by zero below.
        if (tempWidth <= 0 || tempHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // For example 200x100 gives an aspect of 2.0, and 200x100 is also the result when both
        // modes are UNSPECIFIED, where the max values have no effect.
        final float desiredAspect = (float) tempWidth / (float) tempHeight;
        int measuredWidth = tempWidth;
        int measuredHeight = tempHeight;

        if (maxHeight > 0) {
            testHeight = Math.min(maxHeight, testHeight);
        }

        if (maxWidth > 0) {
            testWidth = Math.min(maxWidth, testWidth);
        }

        // Both dimensions fixed: the clamped spec sizes are used as they are, and the aspect ratio
        // is ignored.
        if (testWidthMode == MeasureSpec.EXACTLY && testHeightMode == MeasureSpec.EXACTLY) {
            measuredWidth = testWidth;
            measuredHeight = testHeight;
        } else if (testWidthMode != MeasureSpec.UNSPECIFIED || testHeightMode != MeasureSpec.UNSPECIFIED) {
            // Height is bounded and width is free: width follows height, e.g. height 120 with
            // aspect 2.0 gives width 240.
            if (testWidthMode == MeasureSpec.UNSPECIFIED) {
                measuredHeight = testHeight;
                measuredWidth = (int) (measuredHeight * desiredAspect);
            } else if (testHeightMode == MeasureSpec.UNSPECIFIED) {
                measuredWidth = testWidth;
                measuredHeight = (int) (measuredWidth / desiredAspect);
            } else {
                // Scale factors from the source size to each available size; the smaller one
                // decides which side fills its bound.
                final float widthRatio = (float) testWidth / (float) tempWidth;
                final float heightRatio = (float) testHeight / (float) tempHeight;
                // Example: source 200x100 in AT_MOST 300 x AT_MOST 120 gives ratios 1.5 and 1.2,
                // so height takes 120 and width becomes 240. On equal ratios, width wins.
                if (Math.min(widthRatio, heightRatio) == widthRatio && desiredAspect > 0f) {
                    measuredWidth = testWidth;
                    measuredHeight = (int) (measuredWidth / desiredAspect);
                } else {
                    measuredHeight = testHeight;
                    measuredWidth = (int) (measuredHeight * desiredAspect);
                }
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * CENTER_INSIDE never upscales the drawable and adjustViewBounds keeps the bounds at its
     * aspect ratio.
     */
    private void applyDefaults() {
        setScaleType(ScaleType.CENTER_INSIDE);
        setAdjustViewBounds(true);
    }

    /**
     * Checks the gate itself as well, then applies the defaults inside its own timing measurement.
     */
    private void setup() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->dl()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->dl()V");
        applyDefaults();
        instance.stopMeasure("Lcom/my/target/fx;->dl()V");
    }

    /**
     * Disabled: the call is dropped and the current image stays.
     */
    public void setBitmap(@Nullable Bitmap bitmap, boolean animate) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->b(Landroid/graphics/Bitmap;Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->b(Landroid/graphics/Bitmap;Z)V");
        setBitmapInternal(bitmap, animate);
        instance.stopMeasure("Lcom/my/target/fx;->b(Landroid/graphics/Bitmap;Z)V");
    }

    /**
     * Disabled: ImageView still measures, but the result is replaced with 0x0, which hides the
     * view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->onMeasure(II)V");
        measureInternal(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/my/target/fx;->onMeasure(II)V");
    }

    /**
     * Disabled: the bitmap is shown, but the bitmap field is not updated.
     */
    @Override
    public void setImageBitmap(@Nullable Bitmap bm) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->setImageBitmap(Landroid/graphics/Bitmap;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.setImageBitmap(bm);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->setImageBitmap(Landroid/graphics/Bitmap;)V");
        setImageBitmapInternal(bm);
        instance.stopMeasure("Lcom/my/target/fx;->setImageBitmap(Landroid/graphics/Bitmap;)V");
    }

    /**
     * Disabled: the data is ignored, so placeholder sizes and image stay as they were.
     */
    public void setImageData(@Nullable ImageData imageData) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->setImageData(Lcom/my/target/common/models/ImageData;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/fx;->setImageData(Lcom/my/target/common/models/ImageData;)V");
        setImageDataInternal(imageData);
        instance.stopMeasure("Lcom/my/target/fx;->setImageData(Lcom/my/target/common/models/ImageData;)V");
    }

    /**
     * Enabled: only the field is set and ImageView's own max height is left alone; the limit works
     * through measureInternal's clamping.
     */
    @Override
    public void setMaxHeight(int maxHeight) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->setMaxHeight(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.setMaxHeight(maxHeight);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->setMaxHeight(I)V");
        setMaxHeightInternal(maxHeight);
        instance.stopMeasure("Lcom/my/target/fx;->setMaxHeight(I)V");
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->setMaxWidth(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.setMaxWidth(maxWidth);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->setMaxWidth(I)V");
        setMaxWidthInternal(maxWidth);
        instance.stopMeasure("Lcom/my/target/fx;->setMaxWidth(I)V");
    }

    /**
     * Disabled: the value is dropped, unlike the max setters, which fall back to ImageView.
     */
    public void setPlaceholderHeight(int placeholderHeight) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->setPlaceholderHeight(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->setPlaceholderHeight(I)V");
        setPlaceholderHeightInternal(placeholderHeight);
        instance.stopMeasure("Lcom/my/target/fx;->setPlaceholderHeight(I)V");
    }

    public void setPlaceholderWidth(int placeholderWidth) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fx;->setPlaceholderWidth(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fx;->setPlaceholderWidth(I)V");
        setPlaceholderWidthInternal(placeholderWidth);
        instance.stopMeasure("Lcom/my/target/fx;->setPlaceholderWidth(I)V");
    }

}
