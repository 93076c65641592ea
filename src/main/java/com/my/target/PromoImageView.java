/*
 * Shows one promo image centered in a padded frame, inside a container with a background color
 * and, on API 21 or later, elevation. An optional age-restriction label can be overlaid on the
 * image. The constructor builds the container and image view, setImage binds an ImageData and
 * picks padding from the current configuration, and setAgeRestrictions creates the label on first
 * use and then only updates its text. Each public method returns early while DexBridge reports the
 * SDK as disabled; otherwise it wraps its Impl method in StartTimeStats measurements.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.target.common.models.ImageData;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@SuppressLint("ViewConstructor")
public class PromoImageView extends FrameLayout {


    /**
     * Parent of both the image and the age label; it carries the background color and elevation,
     * while this frame supplies the surrounding padding.
     */
    @NonNull
    private RelativeLayout imageContainer;
    @NonNull
    private IconImageView imageView;
    @Nullable
    private CustomBorderTextView ageRestrictionLabel;
    /**
     * Both paddings are 8 dp, but they are kept apart so setImageImpl can choose one per
     * orientation.
     */
    private int landscapePadding;
    private int portraitPadding;
    @NonNull
    private UiUtils uiUtils;

    // SafeDK-instrumented constructor: the views are only built while the SDK is enabled
    private PromoImageView(@NonNull Context context, int backgroundColor, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gy;-><init>(Landroid/content/Context;I)V");
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gy;-><init>(Landroid/content/Context;I)V")) {
            return;
        }

        uiUtils = UiUtils.obtain(context);

        imageContainer = new RelativeLayout(context);
        imageView = new IconImageView(getContext());
        // The image spans the container's width, wraps its height and is centered in the
        // container.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(lp);
        // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        landscapePadding = uiUtils.dpToPx(8);
        portraitPadding = uiUtils.dpToPx(8);
        // The container wraps its content and is centered inside this frame.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        if (imageContainer != null) {
            addView(imageContainer, frameLayoutParams);
        }
        if (imageView != null) {
            imageContainer.addView(imageView);
        }
        // The color shows wherever the image does not cover the container.
        imageContainer.setBackgroundColor(backgroundColor);

        // Turning off padding clipping lets the container's drawing, such as its elevation shadow,
        // extend into this frame's padding.
        setClipToPadding(false);

        // setElevation exists only from API 21, so older devices get the container without a
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageContainer.setElevation(uiUtils.dpToPx(4));
        }
    }

    public PromoImageView(@NonNull Context context, int backgroundColor) {
        // The log in logConstruction runs before the private constructor, and stopMeasure closes
        // the measurement that constructor may have started.
        this(context, backgroundColor, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gy;-><init>(Landroid/content/Context;I)V");
    }

    // logs the constructor call before delegating to the instrumented constructor
    private static StartTimeStats logConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gy;-><init>(Landroid/content/Context;I)V");
        return StartTimeStats.getInstance();
    }

    // while the SDK is disabled an empty placeholder view is returned
    @VisibleForTesting
    @NonNull
    IconImageView getImageView() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gy;->getImageView()Lcom/my/target/fx;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return (IconImageView) DexBridge.generateEmptyObject("Lcom/my/target/fx;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gy;->getImageView()Lcom/my/target/fx;");
        IconImageView result = getImageViewImpl();
        instance.stopMeasure("Lcom/my/target/gy;->getImageView()Lcom/my/target/fx;");
        return result;
    }

    @VisibleForTesting
    @NonNull
    IconImageView getImageViewImpl() {
        return imageView;
    }

    public void setImage(@NonNull ImageData image) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gy;->setImage(Lcom/my/target/common/models/ImageData;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gy;->setImage(Lcom/my/target/common/models/ImageData;)V");
        setImageImpl(image);
        instance.stopMeasure("Lcom/my/target/gy;->setImage(Lcom/my/target/common/models/ImageData;)V");
    }

    public void setImageImpl(ImageData image) {
        // The image's own width and height are given to the view as placeholder sizes before
        // ImageBinder.bindImage runs.
        imageView.setPlaceholderWidth(image.getWidth());
        imageView.setPlaceholderHeight(image.getHeight());
        ImageBinder.bindImage(image, imageView);

        // The orientation is read once, when the image is set. A later rotation does not change
        // the padding unless setImage is called again; both values are 8 dp, so the result is the
        // same either way.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setPadding(landscapePadding, landscapePadding, landscapePadding, landscapePadding);
        } else {
            setPadding(portraitPadding, portraitPadding, portraitPadding, portraitPadding);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While the SDK is disabled, the view reports 0 by 0 and skips measuring its children.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAgeRestrictions(@NonNull String ageRestrictions) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gy;->setAgeRestrictions(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gy;->setAgeRestrictions(Ljava/lang/String;)V");
        setAgeRestrictionsImpl(ageRestrictions);
        instance.stopMeasure("Lcom/my/target/gy;->setAgeRestrictions(Ljava/lang/String;)V");
    }

    public void setAgeRestrictionsImpl(String ageRestrictions) {
        // The label is built on the first call only, so repeated calls reuse the same view and
        // change just its text instead of adding more labels.
        if (ageRestrictionLabel == null) {
            ageRestrictionLabel = new CustomBorderTextView(getContext());
            ageRestrictionLabel.setBorder(1, 0xFF888888);
            ageRestrictionLabel.setPadding(uiUtils.dpToPx(2), 0, 0, 0);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The params carry margins but no position rules, so the label sits at the container's
            // top-left, 8 dp in from the sides and 20 dp down from the top.
            lp.setMargins(uiUtils.dpToPx(8), uiUtils.dpToPx(20), uiUtils.dpToPx(8), uiUtils.dpToPx(20));

            ageRestrictionLabel.setLayoutParams(lp);
            ageRestrictionLabel.setTextColor(0xffeeeeee);
            ageRestrictionLabel.setBorderRounded(1, 0xffeeeeee, uiUtils.dpToPx(3));
            // 0x66 alpha makes the black backing about 40 percent opaque, so the image stays
            // partly visible behind the light text.
            ageRestrictionLabel.setBackgroundColor(0x66000000);

            if (ageRestrictionLabel != null) {
                // The label is added after the image view, so it draws on top of the image.
                imageContainer.addView(ageRestrictionLabel);
            }
        }

        ageRestrictionLabel.setText(ageRestrictions);
    }
}
