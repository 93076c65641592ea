/*
 * A FrameLayout for native ad views that times each public constructor through SafeDK and shrinks
 * to zero size while SDK "com.my.target" is disabled. Each public constructor first calls
 * beginMeasure, which logs the call. It then delegates to a private overload whose super call runs
 * startMeasure before the FrameLayout constructor. Last, it calls stopMeasure. All three calls use
 * the same signature string, so start and stop refer to the same constructor. onMeasure checks the
 * SDK state again on every layout pass.
 */
package com.my.target.nativeads.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class NativeAdContainer extends FrameLayout {

    // Logs the call and starts SafeDK measurement before the superclass constructor runs.
    private static Context startMeasure(Context context, String signature) {
        Logger.d("myTarget|SafeDK: Execution> " + signature);
        DexBridge.startMeasureIfSDKEnabled("com.my.target|" + signature);
        return context;
    }

    // Logs the call and returns the stats instance passed on to the private constructors.
    private static StartTimeStats beginMeasure(String signature) {
        Logger.d("myTarget|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    /**
     * The trailing StartTimeStats argument only sets this overload apart from the public
     * constructor with the same other parameters, so the public one can hand off work here.
     */
    private NativeAdContainer(Context context, StartTimeStats startTimeStats) {
        // startMeasure runs as the super argument because Java allows no statement before the
        // superclass constructor call, and it returns the context unchanged.
        super(startMeasure(context, "Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;)V"));
    }

    private NativeAdContainer(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
        super(startMeasure(context, "Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"), attrs);
    }

    private NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr, StartTimeStats startTimeStats) {
        super(startMeasure(context, "Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"), attrs, defStyleAttr);
    }

    private NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, StartTimeStats startTimeStats) {
        super(startMeasure(context, "Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V"), attrs, defStyleAttr, defStyleRes);
    }

    public NativeAdContainer(Context context) {
        this(context, beginMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;)V"));
        // This ends the timing begun inside the private constructor. The signature string must
        // match the one passed to beginMeasure and startMeasure.
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;)V");
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        this(context, attrs, beginMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, beginMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    /**
     * The four-argument FrameLayout constructor with defStyleRes exists only from API 21, so this
     * overload is limited to that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr, defStyleRes, beginMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/nativeads/views/NativeAdContainer;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;II)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the SDK is disabled, the view reports 0 by 0 and skips FrameLayout measurement, so
        // its children are never measured. onMeasure must still call setMeasuredDimension before
        // returning, or the framework throws IllegalStateException.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }
        // When the SDK is enabled, normal FrameLayout measurement applies, sizing the view from
        // its children and the given specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
