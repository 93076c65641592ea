/*
 * Shows one dot per page in a horizontal LinearLayout and highlights the selected one. createDots
 * builds the dots and two shared bitmaps, one for the selected color and one for the unselected
 * color, and resets the selection. selectDot then swaps bitmaps between the old and new positions.
 * Both public methods do nothing while DexBridge reports the SDK as disabled, and selection is
 * ignored until createDots has run at least once.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class PageIndicator extends LinearLayout {


    /**
     * Null until the first createDots call; after it, the length equals the requested count.
     */
    @Nullable
    private ImageView[] dots;

    /**
     * Index of the dot that selectDotImpl last highlighted; createDotsImpl sets it back to 0.
     */
    private int currentPosition;

    /**
     * Set at the end of createDotsImpl and never cleared, so after one successful build
     * selectDotImpl only relies on its range checks.
     */
    private boolean initialized;


    /**
     * Each bitmap is made once per createDots call and shared by every dot, so a selection swaps
     * references instead of drawing new images.
     */
    @Nullable
    private Bitmap selectedBitmap;

    @Nullable
    private Bitmap unselectedBitmap;

    // SafeDK-instrumented constructor body
    private PageIndicator(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gw;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gw;-><init>(Landroid/content/Context;)V");
    }

    public PageIndicator(final Context context) {
        this(context, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gw;-><init>(Landroid/content/Context;)V");
    }

    // logs the constructor call before delegating to the instrumented constructor
    private static StartTimeStats logConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gw;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    // runs only while the SDK is enabled, measured by SafeDK
    public void selectDot(int position) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gw;->B(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gw;->B(I)V");
        selectDotImpl(position);
        instance.stopMeasure("Lcom/my/target/gw;->B(I)V");
    }

    public void selectDotImpl(int position) {
        if (!initialized) {
            return;
        }

        // Out-of-range positions are ignored; createDots puts currentPosition back on the first
        // dot, so a new, shorter dot set still takes selections.
        if (dots == null || position < 0 || position >= dots.length || currentPosition >= dots.length) {
            return;
        }

        // Example: with 3 dots and currentPosition 0, selecting 2 shows dot 0 unselected and dot 2
        // selected, and stores 2. Selecting the current dot again clears it and then sets it, so
        // it stays selected.
        dots[currentPosition].setImageBitmap(unselectedBitmap);
        dots[position].setImageBitmap(selectedBitmap);
        currentPosition = position;
    }

    // runs only while the SDK is enabled, measured by SafeDK
    public void createDots(final int count, final int unselectedColor, final int selectedColor) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gw;->c(III)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gw;->c(III)V");
        createDotsImpl(count, unselectedColor, selectedColor);
        instance.stopMeasure("Lcom/my/target/gw;->c(III)V");
    }

    /**
     * Calling this again removes the old dots and allocates a fresh array of new ones.
     */
    public void createDotsImpl(final int count, final int unselectedColor, final int selectedColor) {
        // Old dot views are removed first, so a rebuild never leaves extra dots from an earlier,
        // larger count.
        removeAllViews();
        UiUtils uiUtils = UiUtils.obtain(getContext());
        selectedBitmap = SoundIcons.createDot(uiUtils.dpToPx(12), selectedColor);
        unselectedBitmap = SoundIcons.createDot(uiUtils.dpToPx(12), unselectedColor);

        // A count of 0 gives an empty array, so every later selection is out of range and ignored.
        // A negative count throws NegativeArraySizeException here.
        dots = new ImageView[count];
        currentPosition = 0;

        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 5 dp margin on every side means neighbouring dots are 10 dp apart, because
            // LinearLayout adds the margins of both sides.
            params.setMargins(uiUtils.dpToPx(5), uiUtils.dpToPx(5), uiUtils.dpToPx(5), uiUtils.dpToPx(5));
            dots[i].setLayoutParams(params);
            // Every dot starts unselected, including dot 0 even though currentPosition is 0, until
            // the first selectDot call.
            dots[i].setImageBitmap(unselectedBitmap);
            if (dots[i] != null) {
                addView(dots[i]);
            }

        }
        initialized = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While the SDK is disabled, the indicator reports 0 by 0 and does not measure its dots at
        // all.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
