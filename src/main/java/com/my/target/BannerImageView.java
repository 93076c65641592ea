/*
 * Shows one image centered in a FrameLayout, with each entry point gated on DexBridge.isSDKEnabled
 * for "com.my.target". The public constructor runs the private one, which creates the ImageView
 * with WRAP_CONTENT size and CENTER gravity and adds it only when startMeasureIfSDKEnabled returns
 * true, then ends the StartTimeStats measure. setImageBitmap checks the SDK and times
 * setImageBitmapImpl, which hands the bitmap to the ImageView; onMeasure makes the view 0 by 0
 * while the SDK is disabled.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Frame layout that shows a single centered image
 */
public class BannerImageView extends FrameLayout {

    @NonNull
    private ImageView imageView;

    /**
     * When the check fails, the constructor stops here, so imageView stays null and no child is
     * added. setImageBitmapImpl then skips the bitmap, even when the SDK is enabled later.
     */
    private BannerImageView(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gl;-><init>(Landroid/content/Context;)V");

        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gl;-><init>(Landroid/content/Context;)V")) {
            return;
        }

        imageView = new ImageView(context);
        LayoutParams imageLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        
        if (imageView != null) {
            addView(imageView, imageLayoutParams);
        }
    }

    /**
     * Ends the measure for this constructor even when the private constructor returned early.
     */
    public BannerImageView(@NonNull Context context) {
        this(context, StartTimeStats.getInstance());
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gl;-><init>(Landroid/content/Context;)V");
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gl;-><init>(Landroid/content/Context;)V");
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reporting 0 by 0 keeps the view from taking space in its parent while disabled; the
        // check runs on every measure pass, so the size follows the current state.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * set bitmap as image view resource
     *
     * @param bitmap image resource
     */
    public void setImageBitmapImpl(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
    
    }

    public void setImageBitmap(@NonNull final Bitmap bitmap) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gl;->setImageBitmap(Landroid/graphics/Bitmap;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }

        // The measure brackets only the Impl call, which stays public and can be called directly
        // without the check or the timing.
        StartTimeStats.getInstance().startMeasure("com.my.target", "Lcom/my/target/gl;->setImageBitmap(Landroid/graphics/Bitmap;)V");
        setImageBitmapImpl(bitmap);
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gl;->setImageBitmap(Landroid/graphics/Bitmap;)V");
    }
}
