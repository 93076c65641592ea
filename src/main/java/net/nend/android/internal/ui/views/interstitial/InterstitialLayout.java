/*
 * Shows an interstitial ad as a layout that holds two content views, one sized for portrait and
 * one for landscape, plus a close button, and shows only the view that fits the current
 * orientation. Each public method first checks DexBridge.isSDKEnabled and returns a default value
 * when it is false; otherwise its body runs between StartTimeStats start and stop calls. The
 * content views call back into notifyCompletion and handleClick, which turn their statuses into
 * one completion result and their clicks into a stored click type. Dismissal goes through a
 * delegate, and the window-focus callback uses the stored click type to decide whether to dismiss
 * and what to pass to the click listener. Listeners and the delegate are skipped when null, so
 * they must be set before loading or showing for their events to arrive.
 */
package net.nend.android.internal.ui.views.interstitial;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import net.nend.android.NendAdInterstitial;
import net.nend.android.internal.models.interstitial.AdSpec;
import net.nend.android.internal.utilities.ImageLoader;
import net.nend.android.internal.utilities.LogMessage;
import net.nend.android.internal.utilities.UrlOpener;

/**
 * Serves as the View.OnClickListener for the close button and the outer layout, and as the
 * ClickHandler given to both content views, so every user action and load result comes back
 * through this one object.
 */
public class InterstitialLayout extends RelativeLayout implements View.OnClickListener, AdContentView.ClickHandler {
    /**
     * Set true in onAttachedToWindow and false in onDetachedFromWindow; isAttached only reads it.
     */
    private boolean attached = false;
    /**
     * Null until a click is recorded, which lets onWindowFocusChanged tell a focus loss with no
     * recorded click apart from one that follows a close or a content click; onClick, markClosed
     * and handleClick assign it.
     */
    private NendAdInterstitial.NendAdInterstitialClickType clickType = null;

    /**
     * Portrait ad content view.
     */
    private AdContentView portraitContent;

    /**
     * Landscape ad content view.
     */
    private AdContentView landscapeContent;

    /**
     * Lives inside contentLayout next to both content views; setOrientation gives it a different
     * params object for each orientation.
     */
    private ImageView closeButton;

    /**
     * Frame holding both content views and the close button; its size params are swapped by
     * setOrientation.
     */
    private RelativeLayout contentLayout;

    /**
     * Called by tryDismiss; while null, tryDismiss does nothing and returns false.
     */
    private DismissDelegate dismissDelegate;
    /**
     * Receives the stored click type on each loss of window focus, when not null.
     */
    private ClickListener clickListener;
    /**
     * Receives one SUCCESS or FAILED_AD_DOWNLOAD status from notifyCompletion once neither content
     * view is loading.
     */
    private CompletionListener completionListener;

    /**
     * These four params objects are built once in the constructor, so setOrientation only picks
     * between existing objects.
     */
    private RelativeLayout.LayoutParams portraitLayoutParams;
    private RelativeLayout.LayoutParams portraitCloseParams;
    private RelativeLayout.LayoutParams landscapeLayoutParams;
    private RelativeLayout.LayoutParams landscapeCloseParams;

    static {
        // Static initializer: logs, then, when the SDK is enabled, makes an immediate start and
        // stop pair for the class-initialization label.
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;-><clinit>()V");
            startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;-><clinit>()V");
        }
    }

    /**
     * logConstruction runs first because the arguments of this(...) are evaluated before the
     * delegated constructor, so the log line is written before super(context); the stopMeasure
     * call afterwards ends the timing started in the private constructor.
     */
    public InterstitialLayout(Context context, AdSpec contentSpec) {
        this(context, contentSpec, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V");
    }

    /**
     * Logs the construction label and returns the shared StartTimeStats instance; the private
     * constructor receives it but does not read it.
     */
    private static StartTimeStats logConstruction() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V");
        return StartTimeStats.getInstance();
    }

    private InterstitialLayout(Context context, AdSpec contentSpec, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V");
        // When startMeasureIfSDKEnabled returns false, construction ends here and none of the
        // child views or params are created.
        if (!DexBridge.startMeasureIfSDKEnabled("net.nend.android|Lnet/nend/android/internal/ui/views/b/a;-><init>(Landroid/content/Context;Lnet/nend/android/internal/c/d/b;)V")) {
            return;
        }
        // AdSpec sizes are scaled by display density and truncated to int pixels; for example 300
        // at density 2.0 becomes 600, while 0.4 at density 1.5 becomes 0.
        float density = getResources().getDisplayMetrics().density;

        int portraitWidth = (int) (contentSpec.getPortraitWidth() * density);
        int portraitHeight = (int) (contentSpec.getPortraitHeight() * density);
        int landscapeWidth = (int) (contentSpec.getLandscapeWidth() * density);
        int landscapeHeight = (int) (contentSpec.getLandscapeHeight() * density);

        // A dimension that truncates to zero rejects the whole spec with the invalid-size message;
        // only exact zero is checked here.
        if (portraitWidth == 0 || portraitHeight == 0 || landscapeWidth == 0 || landscapeHeight == 0) {
            throw new IllegalArgumentException(LogMessage.ERR_INVALID_AD_SIZE.getMessage());
        }

        // Each content view gets its own params at the ad's pixel size, centered inside
        // contentLayout.
        RelativeLayout.LayoutParams portraitContentParams = new LayoutParams(portraitWidth, portraitHeight);
        portraitContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        portraitContent = new AdContentView(context, portraitContentParams, this);

        LayoutParams landscapeContentParams = new LayoutParams(landscapeWidth, landscapeHeight);
        landscapeContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        landscapeContent = new AdContentView(context, landscapeContentParams, this);

        // The two close params are built the same way, both aligned to the right edge, but kept as
        // separate objects, one per orientation.
        portraitCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        portraitCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        landscapeCloseParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        landscapeCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // The close image is loaded by file name through ImageLoader, and its width also sets the
        // frame margins computed below.
        Bitmap closeButtonImage = ImageLoader.loadBitmap(getContext(), "nend_button_cancel.png");
        closeButton = new ImageView(getContext());
        closeButton.setImageBitmap(closeButtonImage);
        closeButton.setOnClickListener(this);

        assert closeButtonImage != null;
        // Integer math gives two thirds of the close image width; a 60 px image gives 120 / 3 =
        // 40, and a 50 px image gives 100 / 3 = 33.
        int frameGrowth = closeButtonImage.getWidth() * 2 / 3;

        // The portrait frame grows by frameGrowth in both directions; with 600 x 1000 content and
        // a 60 px image it becomes 640 x 1040.
        portraitLayoutParams = new LayoutParams(portraitWidth + frameGrowth, portraitHeight + frameGrowth);
        portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The landscape frame grows only in width, by twice the image width, so centered content
        // leaves a margin one image width wide on each side, and the right-aligned close button
        // takes the right margin; the height matches the content.
        landscapeLayoutParams = new LayoutParams(landscapeWidth + closeButtonImage.getWidth() * 2, landscapeHeight);
        landscapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // contentLayout is added below with the parent's default params and gets its sized params
        // only when setOrientation runs.
        contentLayout = new RelativeLayout(getContext());

        // For ad types 0 and 2 the outer layout becomes focusable and clickable with this as its
        // listener, so a tap that reaches it is handled by onClick just like the close button.
        if (contentSpec.getAdType() == 0 || contentSpec.getAdType() == 2) {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setOnClickListener(this);
        }

        // Children go in at indexes 0, 1 and 2 in that order, and each index equals the current
        // child count, which addView requires.
        if (portraitContent != null) {
            contentLayout.addView(portraitContent, 0);
        }

        if (landscapeContent != null) {
            contentLayout.addView(landscapeContent, 1);
        }

        if (closeButton != null) {
            contentLayout.addView(closeButton, 2);
        }

        if (contentLayout != null) {
            addView(contentLayout);
        }
    }

    /**
     * Shared by the close button and the outer layout: it records CLOSE before dismissing, so a
     * later focus loss sees CLOSE and does not dismiss a second time.
     */
    @Override
    public void onClick(View v) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onClick(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onClick(Landroid/view/View;)V");
        clickType = NendAdInterstitial.NendAdInterstitialClickType.CLOSE;
        tryDismiss();
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onClick(Landroid/view/View;)V");
    }

    /**
     * After the superclass runs, the new orientation goes to setOrientation, which swaps the
     * visible content view and the frame size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onConfigurationChanged(newConfig);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig.orientation);
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
    }

    /**
     * Only focus loss is handled; focus gain does nothing beyond the superclass call.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onWindowFocusChanged(Z)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onWindowFocusChanged(hasWindowFocus);
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onWindowFocusChanged(Z)V");
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            // Focus lost with no recorded click counts as a close: clickType becomes CLOSE and the
            // ad is dismissed.
            if (clickType == null) {
                clickType = NendAdInterstitial.NendAdInterstitialClickType.CLOSE;
                tryDismiss();
            } else if (clickType == NendAdInterstitial.NendAdInterstitialClickType.DOWNLOAD || clickType == NendAdInterstitial.NendAdInterstitialClickType.INFORMATION) {
                tryDismiss();
            }

            // The listener gets the stored type on every focus loss, including the CLOSE set just
            // above.
            if (clickListener != null) {
                clickListener.onInterstitialClick(clickType);
            }
        }
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onWindowFocusChanged(Z)V");
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onAttachedToWindow()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onAttachedToWindow();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onAttachedToWindow()V");
        super.onAttachedToWindow();
        attached = true;
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onAttachedToWindow()V");
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onDetachedFromWindow();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->onDetachedFromWindow()V");
        super.onDetachedFromWindow();
        attached = false;
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->onDetachedFromWindow()V");
    }

    /**
     * With the SDK disabled the layout measures as 0 x 0 and takes no space, and no logging or
     * timing is done here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Relies on the params and views built in the constructor; it may be called directly or
     * through onConfigurationChanged.
     */
    public void setOrientation(int orientation) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setOrientation(I)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->setOrientation(I)V");
        RelativeLayout.LayoutParams contentParams;
        RelativeLayout.LayoutParams closeParams;
        // Every value other than ORIENTATION_PORTRAIT, including undefined or square, falls
        // through to the landscape layout, so exactly one content view is visible at a time.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentParams = portraitLayoutParams;
            closeParams = portraitCloseParams;
            landscapeContent.setVisibility(View.GONE);
            portraitContent.setVisibility(View.VISIBLE);
        } else {
            contentParams = landscapeLayoutParams;
            closeParams = landscapeCloseParams;
            portraitContent.setVisibility(View.GONE);
            landscapeContent.setVisibility(View.VISIBLE);
        }
        // The close button and the frame get params from the same orientation branch, so the
        // button follows the frame's size.
        closeButton.setLayoutParams(closeParams);
        contentLayout.setLayoutParams(contentParams);
        contentLayout.invalidate();
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setOrientation(I)V");
    }

    /**
     * Returns true only when a delegate was present and onDismiss was called; it returns false
     * with no delegate or with the SDK disabled.
     */
    public boolean tryDismiss() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->a()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->a()Z");
        boolean dismissed = false;
        if (dismissDelegate != null) {
            dismissDelegate.onDismiss();
            dismissed = true;
        }
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->a()Z");
        return dismissed;
    }

    /**
     * Reports false whenever the SDK is disabled, whatever the real attachment state.
     */
    public boolean isAttached() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->b()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->b()Z");
        boolean result = attached;
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->b()Z");
        return result;
    }

    /**
     * Both views load the same message with a suffix, "1" for portrait and "2" for landscape;
     * "abc" becomes "abc1" and "abc2", and a null message becomes "null1" and "null2" through
     * string concatenation.
     */
    public void setMessage(String message) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->a(Ljava/lang/String;)V");
        portraitContent.load(message + "1");
        landscapeContent.load(message + "2");
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->a(Ljava/lang/String;)V");
    }

    public boolean isAdReady() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->c()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->c()Z");
        // Only the view for the current orientation must be COMPLETED. A device in landscape is
        // ready once the landscape content has loaded, even if the portrait one is still loading.
        // Any other orientation value always yields false.
        int currentOrientation = getResources().getConfiguration().orientation;

        boolean ready = (currentOrientation == Configuration.ORIENTATION_PORTRAIT &&
                portraitContent.getStatusCode() == AdContentView.ContentStatus.COMPLETED) ||
                (currentOrientation == Configuration.ORIENTATION_LANDSCAPE &&
                        landscapeContent.getStatusCode() == AdContentView.ContentStatus.COMPLETED);
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->c()Z");
        return ready;
    }

    /**
     * Chooses between the two not-shown results: a FAILED status in either view gives
     * AD_DOWNLOAD_INCOMPLETE, and any other pair, such as LOADING and COMPLETED, gives
     * AD_LOAD_INCOMPLETE. With the SDK disabled the value comes from
     * DexBridge.generateEmptyObject.
     */
    public NendAdInterstitial.NendAdInterstitialShowResult getStatus() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->getStatus()Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return (NendAdInterstitial.NendAdInterstitialShowResult) DexBridge.generateEmptyObject("Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->getStatus()Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        NendAdInterstitial.NendAdInterstitialShowResult result;
        if (portraitContent.getStatusCode() == AdContentView.ContentStatus.FAILED ||
                landscapeContent.getStatusCode() == AdContentView.ContentStatus.FAILED) {
            result = NendAdInterstitial.NendAdInterstitialShowResult.AD_DOWNLOAD_INCOMPLETE;
        } else {
            result = NendAdInterstitial.NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
        }
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->getStatus()Lnet/nend/android/NendAdInterstitial$NendAdInterstitialShowResult;");
        return result;
    }

    /**
     * This overload takes the ad-level ClickListener and is separate from the View.OnClickListener
     * overload used in the constructor; passing null stops the focus-loss reports.
     */
    public void setOnClickListener(ClickListener listener) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setOnClickListener(Lnet/nend/android/internal/ui/views/b/a$c;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->setOnClickListener(Lnet/nend/android/internal/ui/views/b/a$c;)V");
        clickListener = listener;
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setOnClickListener(Lnet/nend/android/internal/ui/views/b/a$c;)V");
    }

    /**
     * Stores the listener used by notifyCompletion; a null value means completion passes with no
     * report.
     */
    public void setOnCompletionListener(CompletionListener listener) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setOnCompletionListener(Lnet/nend/android/internal/ui/views/b/a$b;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->setOnCompletionListener(Lnet/nend/android/internal/ui/views/b/a$b;)V");
        completionListener = listener;
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setOnCompletionListener(Lnet/nend/android/internal/ui/views/b/a$b;)V");
    }

    /**
     * Stores the delegate called by tryDismiss; replacing it only changes later dismissals.
     */
    public void setDismissDelegate(DismissDelegate delegate) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->setDismissDelegate(Lnet/nend/android/internal/ui/views/b/a$a;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->setDismissDelegate(Lnet/nend/android/internal/ui/views/b/a$a;)V");
        dismissDelegate = delegate;
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->setDismissDelegate(Lnet/nend/android/internal/ui/views/b/a$a;)V");
    }

    /**
     * Records CLOSE without dismissing, so a later focus loss reports CLOSE to the click listener
     * and does not call tryDismiss.
     */
    public void markClosed() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->d()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->d()V");
        clickType = NendAdInterstitial.NendAdInterstitialClickType.CLOSE;
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->d()V");
    }

    /**
     * Called through the handler interface passed to both content views. Each call made after both
     * views have left LOADING notifies the listener again, since no flag here records an earlier
     * notification.
     */
    @Override
    public void notifyCompletion() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->e()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->e()V");
        // Notify only once neither content view is still loading.
        if (portraitContent.getStatusCode() != AdContentView.ContentStatus.LOADING &&
                landscapeContent.getStatusCode() != AdContentView.ContentStatus.LOADING &&
                completionListener != null) {
            // SUCCESS needs both views COMPLETED; portrait COMPLETED with landscape FAILED, or any
            // other status that is not LOADING, gives FAILED_AD_DOWNLOAD.
            if (portraitContent.getStatusCode() == AdContentView.ContentStatus.COMPLETED &&
                    landscapeContent.getStatusCode() == AdContentView.ContentStatus.COMPLETED) {
                completionListener.onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode.SUCCESS);
            } else {
                completionListener.onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode.FAILED_AD_DOWNLOAD);
            }
        }
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->e()V");
    }

    /**
     * A null or empty URL is ignored completely: clickType stays as it was and nothing is opened.
     */
    @Override
    public void handleClick(NendAdInterstitial.NendAdInterstitialClickType type, String url) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b/a;->a(Lnet/nend/android/NendAdInterstitial$NendAdInterstitialClickType;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b/a;->a(Lnet/nend/android/NendAdInterstitial$NendAdInterstitialClickType;Ljava/lang/String;)V");
        if (!TextUtils.isEmpty(url)) {
            // The type is stored before the URL opens, so the focus loss that opening can cause
            // finds DOWNLOAD or INFORMATION and dismisses the ad.
            clickType = type;
            UrlOpener.open(getContext(), url);
        }
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/b/a;->a(Lnet/nend/android/NendAdInterstitial$NendAdInterstitialClickType;Ljava/lang/String;)V");
    }

    /**
     * Implemented by the owner of this layout to close it; called only from tryDismiss.
     */
    public interface DismissDelegate {
        void onDismiss();
    }

    /**
     * Receives the combined load result of both content views.
     */
    public interface CompletionListener {
        void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode status);
    }

    /**
     * Receives the click type stored by the time window focus was lost.
     */
    public interface ClickListener {
        void onInterstitialClick(NendAdInterstitial.NendAdInterstitialClickType type);
    }
}
