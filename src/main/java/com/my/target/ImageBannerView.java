/*
 * Builds a transparent banner layout with a centered image, a close button pinned inside the
 * image's top-right corner, and an age-restriction label near its top-left corner. The constructor
 * creates and stacks the children. setImages stores a landscape image, a portrait image and an
 * optional close-button bitmap, then updateImage picks the image to show from the display's aspect
 * ratio, and a configuration change repeats that pick. Most public methods have a gated wrapper:
 * it logs, then returns early or a fallback when DexBridge reports the SDK disabled, and otherwise
 * times a matching *Internal method with StartTimeStats. The static anchorId ties the overlays'
 * layout rules to the image view.
 */
package com.my.target;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.target.common.models.ImageData;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ImageBannerView extends RelativeLayout {
    /**
     * Id given to the image view and used by the close button and label rules as their alignment
     * anchor; it stays 0 unless the static initializer finds the SDK enabled and calls
     * initAnchorIdInternal.
     */
    private static int anchorId;

    private PaddedBitmapView closeButton;
    private CustomBorderTextView ageRestrictionLabel;
    private IconImageView imageView;
    private UiUtils uiUtils;
    /**
     * Kept as a field so setImagesInternal can change the close button's margins after a custom
     * bitmap arrives.
     */
    private RelativeLayout.LayoutParams closeButtonLayoutParams;

    /**
     * Shown when the display is wider than tall, and preferred as the fallback when the image for
     * the current orientation is null.
     */
    @Nullable
    private ImageData landscapeImageData;

    /**
     * Shown when the display is not wider than tall; used as the last fallback when no landscape
     * image is set.
     */
    @Nullable
    private ImageData portraitImageData;

    static {
        // Stays 0 when the SDK check below fails.
        anchorId = 0;
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.my.target", "Lcom/my/target/fv;-><clinit>()V");
            // The id is generated only on the enabled path, between the start and stop timing
            // calls.
            initAnchorIdInternal();
            instance.stopMeasure("Lcom/my/target/fv;-><clinit>()V");
        }
    }

    public ImageBannerView(Context context) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;-><init>(Landroid/content/Context;)V");
        // startMeasureIfSDKEnabled starts the timing itself; when it returns false the measure is
        // stopped and the constructor returns before any child is created, leaving every view
        // field null.
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/fv;-><init>(Landroid/content/Context;)V")) {
            StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fv;-><init>(Landroid/content/Context;)V");
            return;
        }

        setBackgroundColor(Color.TRANSPARENT);

        // uiUtils is used later by setAgeRestrictionsInternal to convert dp values to pixels.
        uiUtils = UiUtils.obtain(context);

        // create image view
        imageView = new IconImageView(context);
        // The image view carries the shared anchor id so the close button and label can align to
        // its edges.
        imageView.setId(anchorId);

        LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Centering keeps the image in the middle of the banner whatever its size; the overlays
        // follow it through the anchor rules.
        imageViewLayoutParams.addRule(CENTER_IN_PARENT);
        imageView.setLayoutParams(imageViewLayoutParams);

        if (imageView != null) {
            this.addView(imageView);
        }

        // create close button
        closeButton = new PaddedBitmapView(context);

        // 28 dp converted to pixels for the current density, e.g. 56 px at a density of 2.0, gives
        // the side of the default close icon.
        int crossButtonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                context.getResources().getDisplayMetrics());
        Bitmap closeBitmap = CloseIcons.createCloseIcon(crossButtonSize);
        // The default icon is set with false here, while a caller-supplied bitmap in
        // setImagesInternal is set with true.
        closeButton.setBitmap(closeBitmap, false);

        closeButtonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Aligning the button's right and top edges with the image's edges places it inside the
        // image's top-right corner.
        closeButtonLayoutParams.addRule(ALIGN_RIGHT, anchorId);
        closeButtonLayoutParams.addRule(ALIGN_TOP, anchorId);
        closeButton.setLayoutParams(closeButtonLayoutParams);

        // create label with age restrictions
        ageRestrictionLabel = new CustomBorderTextView(context);

        // adding subviews to layout in order of overlapping
        if (closeButton != null) {
            this.addView(closeButton);
        }

        if (ageRestrictionLabel != null) {
            // The label starts with no text or layout rules; setAgeRestrictionsInternal styles and
            // shows it, or hides it.
            this.addView(ageRestrictionLabel);
        }
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fv;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Returns the real close button only when the SDK is enabled; otherwise it returns the
     * placeholder produced by DexBridge.generateEmptyObject.
     */
    @NonNull
    public PaddedBitmapView getCloseButton() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;->getCloseButton()Lcom/my/target/fu;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return (PaddedBitmapView) DexBridge.generateEmptyObject("Lcom/my/target/fu;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fv;->getCloseButton()Lcom/my/target/fu;");
        PaddedBitmapView button = getCloseButtonInternal();
        instance.stopMeasure("Lcom/my/target/fv;->getCloseButton()Lcom/my/target/fu;");
        return button;
    }

    @NonNull
    public PaddedBitmapView getCloseButtonInternal() {
        return closeButton;
    }

    @NonNull
    public ImageView getImageView() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;->getImageView()Landroid/widget/ImageView;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new ImageView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fv;->getImageView()Landroid/widget/ImageView;");
        ImageView view = getImageViewInternal();
        instance.stopMeasure("Lcom/my/target/fv;->getImageView()Landroid/widget/ImageView;");
        return view;
    }

    @NonNull
    public ImageView getImageViewInternal() {
        return imageView;
    }

    /**
     * cBitmap is an optional replacement close-button image; with the SDK disabled nothing is
     * stored and the displayed image stays as it was.
     */
    public void setImages(@Nullable ImageData landscapeImage, @Nullable ImageData portraitImage, @Nullable ImageData cBitmap) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;->a(Lcom/my/target/common/models/ImageData;Lcom/my/target/common/models/ImageData;Lcom/my/target/common/models/ImageData;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/fv;->a(Lcom/my/target/common/models/ImageData;Lcom/my/target/common/models/ImageData;Lcom/my/target/common/models/ImageData;)V");
        setImagesInternal(landscapeImage, portraitImage, cBitmap);
        instance.stopMeasure("Lcom/my/target/fv;->a(Lcom/my/target/common/models/ImageData;Lcom/my/target/common/models/ImageData;Lcom/my/target/common/models/ImageData;)V");
    }

    /**
     * Stores both orientation images, nulls included, then picks the displayed image again; a null
     * cBitmap, or one whose getBitmap is null, keeps the current close icon and margins.
     */
    public void setImagesInternal(@Nullable ImageData landscapeImage, @Nullable ImageData portraitImage, @Nullable ImageData cBitmap) {
        this.landscapeImageData = landscapeImage;
        this.portraitImageData = portraitImage;
        Bitmap closeBitmap = cBitmap != null ? cBitmap.getBitmap() : null;

        if (closeBitmap != null) {
            closeButton.setBitmap(closeBitmap, true);
            // Both margins become the negative of the button's measured width, e.g. a button
            // measured at 56 px gets -56 on the left and bottom; the same params object is already
            // attached to the button.
            closeButtonLayoutParams.leftMargin = closeButtonLayoutParams.bottomMargin = -closeButton.getMeasuredWidth();
        }

        // Picks the image right away, so new data shows without waiting for a configuration
        // change.
        updateImage();
    }

    public void setAgeRestrictions(@NonNull String ageRestrictions) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;->setAgeRestrictions(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fv;->setAgeRestrictions(Ljava/lang/String;)V");
        setAgeRestrictionsInternal(ageRestrictions);
        instance.stopMeasure("Lcom/my/target/fv;->setAgeRestrictions(Ljava/lang/String;)V");
    }

    /**
     * An empty or null string hides the label with GONE so it takes no space; any other text
     * rebuilds the label's style, placement and text on every call.
     */
    public void setAgeRestrictionsInternal(String ageRestrictions) {
        if (!TextUtils.isEmpty(ageRestrictions)) {
            ageRestrictionLabel.setBorder(1, Color.GRAY);
            // Only the left side gets padding, 2 dp, e.g. 4 px at a density of 2.0.
            ageRestrictionLabel.setPadding(uiUtils.dpToPx(2), 0, 0, 0);

            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Offsets the label 10 dp right and down from the image's top-left corner, which the
            // ALIGN_LEFT and ALIGN_TOP rules on the anchor set as its origin.
            layoutParams.leftMargin = layoutParams.topMargin = uiUtils.dpToPx(10);
            layoutParams.addRule(ALIGN_LEFT, anchorId);
            layoutParams.addRule(ALIGN_TOP, anchorId);
            ageRestrictionLabel.setLayoutParams(layoutParams);

            // Light grey RGB with no alpha; OR-ing in 0xff000000 makes it fully opaque, giving
            // 0xffeeeeee for both the text and the rounded border.
            int textColor = 0xeeeeee;
            ageRestrictionLabel.setTextColor(0xff000000 | textColor);
            ageRestrictionLabel.setBorderRounded(1, 0xff000000 | textColor, uiUtils.dpToPx(3));
            // Black with alpha 0x66, about 40 percent opacity, as the label's backdrop.
            ageRestrictionLabel.setBackgroundColor(0x66000000);
            ageRestrictionLabel.setText(ageRestrictions);
            ageRestrictionLabel.setVisibility(VISIBLE);
        } else {
            ageRestrictionLabel.setVisibility(GONE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/fv;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        onConfigurationChangedInternal(newConfig);
        instance.stopMeasure("Lcom/my/target/fv;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    }

    /**
     * Calls the superclass first, then picks the image for the new orientation.
     */
    protected void onConfigurationChangedInternal(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateImage();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Gated wrapper around updateImageInternal, called from setImagesInternal and
     * onConfigurationChangedInternal.
     */
    private void updateImage() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fv;->dr()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/fv;->dr()V");
        updateImageInternal();
        instance.stopMeasure("Lcom/my/target/fv;->dr()V");
    }

    /**
     * Orientation comes from the default display's size, not this view's bounds: a ratio above 1,
     * e.g. 1920/1080 ≈ 1.78, means landscape, and a square display (ratio 1) counts as portrait.
     */
    private void updateImageInternal() {
        WindowManager wm = (WindowManager) getContext().getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Without a window service there is no display to read, so the current image is kept.
        if (wm == null) {
            return;
        }
        Display display = wm.getDefaultDisplay();
        boolean isLandscape = (display.getWidth() / (float) display.getHeight()) > 1.f;

        // fall back to whichever image is set when the one for the current orientation is missing
        ImageData currentImage = isLandscape ? landscapeImageData : portraitImageData;
        if (currentImage == null) {
            currentImage = landscapeImageData != null ? landscapeImageData : portraitImageData;
            // With neither image set, the image view keeps whatever it showed before.
            if (currentImage == null) {
                return;
            }
        }
        imageView.setImageData(currentImage);
    }

    /**
     * Sets the shared anchor id from UiUtils.generateViewId; the static initializer calls it once.
     */
    static void initAnchorIdInternal() {
        anchorId = UiUtils.generateViewId();
    }
}
