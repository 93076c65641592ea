/*
 * Builds and runs a full-screen promo layout that shows a banner's video or image along with an
 * icon, a close button, a sound toggle, a countdown wheel, and either a vertical info view or a
 * bottom panel. Each @Override method is a thin entry point: it logs the call, returns a fallback
 * when DexBridge reports the SDK disabled, and otherwise times a matching ...Internal method that
 * does the work. The usual flow is setBanner to fill the views, then play, pause, resume, stop and
 * setTimeChanged to track playback, and completeBanner when the media ends. Promo clicks go out
 * through interstitialListener and sound taps go through mediaListener. onMeasure and onLayout
 * choose the portrait or landscape arrangement from the view's own size, not from the banner.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * The lint warning is suppressed because the view has no (Context, AttributeSet) constructor, so
 * it is built in code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class PromoView extends RelativeLayout implements InterstitialPromo {

    /**
     * These IDs are static, so all instances share them. They are assigned once by initIds from
     * the static block and stay 0 if the SDK was disabled when the class loaded. MEDIA_ID is the
     * anchor for the BELOW rule on the vertical view and the ALIGN_BOTTOM rule on the icon.
     */
    private static int MEDIA_ID;
    private static int VERTICAL_ID;
    private static int PANEL_ID;
    private static int ICON_ID;
    private static int CLOSE_ID;

    // SafeDK-instrumented entry points: each call is logged and timed, and skipped when the SDK is disabled.
    static {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;-><clinit>()V");
        // initIds runs only here, and only when the SDK is enabled at class load, so IDs are
        // generated once for the class rather than once per view.
        if (DexBridge.isSDKEnabled("com.my.target")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.my.target", "Lcom/my/target/gj;-><clinit>()V");
            initIds();
            instance.stopMeasure("Lcom/my/target/gj;-><clinit>()V");
        }
    }

    /**
     * A single instance is shared by the icon, the vertical view and the bottom panel. It reads
     * interstitialListener when a click arrives, so a listener set later still receives clicks.
     */
    @NonNull
    private PromoClickListener clickListener;
    @NonNull
    private VerticalView verticalView;
    @NonNull
    private PaddedBitmapView closeButton;
    @NonNull
    private IconImageView iconImageView;
    @NonNull
    private PromoVideoView promoVideoView;
    @NonNull
    private ProgressWheel progressWheel;
    @NonNull
    private PaddedBitmapView soundButton;
    @NonNull
    private UiUtils uiUtils;
    @NonNull
    private BannerView bannerView;
    /**
     * Both sound bitmaps are built once, at 28dp, in the constructor. setSoundMuted swaps between
     * them, and setBanner resets the button to soundOnIcon.
     */
    @Nullable
    private Bitmap soundOnIcon;
    @Nullable
    private Bitmap soundOffIcon;
    /**
     * Receives sound-button taps from the click handler installed in setBanner, and is also handed
     * to the media view by setMediaListener.
     */
    @Nullable
    private MediaEvents.MediaListener mediaListener;
    @Nullable
    private InterstitialPromo.InterstitialPromoViewListener interstitialListener;
    /**
     * Video length taken from the video banner in setBanner. It stays 0 until a banner with video
     * is set and keeps its old value when a later banner has none. setTimeChanged uses it for the
     * wheel, and onAttachedToWindow uses it for the autoplay decision.
     */
    private float duration;
    /**
     * 64dp in pixels. It is the icon's width in setBanner and the width cap when measuring the
     * icon in portrait.
     */
    private int iconWidth;
    /**
     * 20dp left inset for the icon in the portrait layout.
     */
    private int sideMargin;
    /**
     * The progress wheel is measured as an exact square of this size (28dp) and placed
     * progressMargin (10dp) in from the top-left corner.
     */
    private int progressSize;
    private int progressMargin;

    public PromoView(@NonNull Context context, boolean shouldHaveControlButtons) {
        // logConstruction() is evaluated as an argument before the private constructor body runs,
        // so its log line comes first. stopMeasure then closes the timing that the private
        // constructor opened through startMeasureIfSDKEnabled.
        this(context, shouldHaveControlButtons, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gj;-><init>(Landroid/content/Context;Z)V");
    }

    private static StartTimeStats logConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;-><init>(Landroid/content/Context;Z)V");
        return StartTimeStats.getInstance();
    }

    // The extra parameter only distinguishes this measured constructor from the public one.
    private PromoView(Context context, boolean shouldHaveControlButtons, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;-><init>(Landroid/content/Context;Z)V");
        // If the SDK is disabled, construction stops right after super. No children are added, and
        // every field stays null or zero.
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gj;-><init>(Landroid/content/Context;Z)V")) {
            return;
        }

        // True for the LARGE and XLARGE screen size classes. The value is passed to the vertical
        // view and the media view.
        boolean isLargeScreen = (getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        uiUtils = UiUtils.obtain(context);
        iconImageView = new IconImageView(context);
        iconImageView.setId(ICON_ID);
        verticalView = new VerticalView(context, uiUtils, isLargeScreen);
        verticalView.setId(VERTICAL_ID);
        promoVideoView = new PromoVideoView(context, uiUtils, isLargeScreen, shouldHaveControlButtons);
        promoVideoView.setId(MEDIA_ID);
        closeButton = new PaddedBitmapView(context);
        closeButton.setId(CLOSE_ID);
        progressWheel = new ProgressWheel(context);
        RelativeLayout.LayoutParams verticalLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The vertical view fills the space below the media. onLayoutInternal sets child bounds
        // itself without calling super.onLayout, so on that path these rules do not decide
        // placement.
        verticalLayoutParams.addRule(RelativeLayout.BELOW, MEDIA_ID);

        RelativeLayout.LayoutParams mediaLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        bannerView = new BannerView(context, uiUtils);
        RelativeLayout.LayoutParams panelLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerView.setLayoutParams(panelLayoutParams);
        bannerView.setId(PANEL_ID);

        soundButton = new PaddedBitmapView(context);
        soundButton.setId(SOUND_ID);
        // Both sound icons are rendered at 28dp so the two states swap without a size change.
        soundOnIcon = SoundIcons.getSoundOn(uiUtils.dpToPx(28));
        soundOffIcon = SoundIcons.getSoundOff(uiUtils.dpToPx(28));

        clickListener = new PromoClickListener();
        iconWidth = uiUtils.dpToPx(64);
        sideMargin = uiUtils.dpToPx(20);
        UiUtils.tagView(iconImageView, "icon_image");
        UiUtils.tagView(soundButton, "sound_button");
        UiUtils.tagView(verticalView, "vertical_view");
        UiUtils.tagView(promoVideoView, "media_view");
        UiUtils.tagView(bannerView, "panel_view");
        UiUtils.tagView(closeButton, "close_button");
        UiUtils.tagView(progressWheel, "progress_wheel");
        // Each addView at index 0 inserts ahead of the views already added. The final child order
        // is media, vertical view, icon, panel, then sound button, close button and progress
        // wheel. Later children draw on top, which keeps the three controls above the content.
        if (bannerView != null) {
            addView(bannerView, 0);
        }
        if (iconImageView != null) {
            addView(iconImageView, 0);
        }
        if (verticalView != null) {
            addView(verticalView, 0, verticalLayoutParams);
        }
        if (promoVideoView != null) {
            addView(promoVideoView, 0, mediaLayoutParams);
        }
        if (soundButton != null) {
            addView(soundButton);
        }
        if (closeButton != null) {
            addView(closeButton);
        }
        if (progressWheel != null) {
            addView(progressWheel);
        }
        // Assigned after the children are added. onMeasure and onLayout read these values, but
        // setBanner builds its own 28dp/10dp params.
        progressSize = uiUtils.dpToPx(28);
        progressMargin = uiUtils.dpToPx(10);
    }

    /**
     * Called only from the static block, so the five IDs are distinct values generated once for
     * the class.
     */
    static void initIds() {
        MEDIA_ID = UiUtils.generateViewId();
        VERTICAL_ID = UiUtils.generateViewId();
        PANEL_ID = UiUtils.generateViewId();
        ICON_ID = UiUtils.generateViewId();
        CLOSE_ID = UiUtils.generateViewId();
    }

    /**
     * Returns false when the SDK is disabled. In that case setBanner falls back to the screen-size
     * test alone.
     */
    private boolean isVerticalMedia(@NonNull Banner banner) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->b(Lcom/my/target/cm;)Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->b(Lcom/my/target/cm;)Z");
        boolean result = isVerticalMediaInternal(banner);
        instance.stopMeasure("Lcom/my/target/gj;->b(Lcom/my/target/cm;)Z");
        return result;
    }

    private boolean isVerticalMediaInternal(Banner banner) {
        int imageHeight = 0;
        int imageWidth = 0;
        // A video banner takes priority. When one exists, its dimensions are used even if its
        // media data is missing, and the image is never consulted.
        MediaBanner<VideoData> mediaBanner = banner.getVideoBanner();
        if (mediaBanner != null) {
            VideoData videoData = mediaBanner.getMediaData();
            if (videoData != null) {
                imageHeight = videoData.getHeight();
                imageWidth = videoData.getWidth();
            }
        } else {
            ImageData imageData = banner.getImage();
            if (imageData != null) {
                imageHeight = imageData.getHeight();
                imageWidth = imageData.getWidth();
            }
        }

        // Zero or unknown sizes give false, and the height check short-circuits before the
        // division, so it never divides by zero. Vertical means taller than wide, or a
        // width/height ratio under 1.4. For example, 1000x800 gives 1.25, so true; 1280x720 gives
        // 1.78, so false.
        return imageHeight > 0 && imageWidth > 0 && (imageHeight > imageWidth || (imageWidth / (float) imageHeight) < 1.4f);
    }

    @Override
    public void completeBanner(@NonNull Banner banner) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->a(Lcom/my/target/cm;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->a(Lcom/my/target/cm;)V");
        completeBannerInternal(banner);
        instance.stopMeasure("Lcom/my/target/gj;->a(Lcom/my/target/cm;)V");
    }

    /**
     * End-of-media state: the sound toggle goes away, the close button appears, playback controls
     * are reset, and the banner is handed back to the media view.
     */
    public void completeBannerInternal(Banner banner) {
        soundButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        // Goes through the timed stop entry point. The false argument turns replay off on the
        // media view.
        stop(false);
        promoVideoView.setBanner(banner);
    }

    @Override
    public boolean isPaused() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->isPaused()Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->isPaused()Z");
        boolean result = isPausedInternal();
        instance.stopMeasure("Lcom/my/target/gj;->isPaused()Z");
        return result;
    }

    public boolean isPausedInternal() {
        // Pause state is owned by the media view; this view keeps no flag of its own.
        return promoVideoView.isPaused();
    }

    @Override
    @NonNull
    public View getCloseButton() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->getCloseButton()Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // Fallback when disabled: a new empty View on the application context, not the real
            // close button.
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->getCloseButton()Landroid/view/View;");
        View view = getCloseButtonInternal();
        instance.stopMeasure("Lcom/my/target/gj;->getCloseButton()Landroid/view/View;");
        return view;
    }

    @NonNull
    public View getCloseButtonInternal() {
        return closeButton;
    }

    @Override
    public void play() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->play()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->play()V");
        playInternal();
        instance.stopMeasure("Lcom/my/target/gj;->play()V");
    }

    public void playInternal() {
        // Hides the panel, taking the sound button with it, and puts the media view into its
        // loading state. No playback call is made from here.
        bannerView.hideAnimated(soundButton);
        promoVideoView.showLoading();
    }

    @Override
    public void resume() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->resume()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->resume()V");
        resumeInternal();
        instance.stopMeasure("Lcom/my/target/gj;->resume()V");
    }

    public void resumeInternal() {
        // Same panel handling as play, but the media view is resumed instead of shown as loading.
        bannerView.hideAnimated(soundButton);
        promoVideoView.resume();
    }

    @Override
    @NonNull
    public PromoVideoView getPromoMediaView() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->getPromoMediaView()Lcom/my/target/gp;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // Fallback when disabled: a placeholder object produced by DexBridge for the media
            // view type.
            return (PromoVideoView) DexBridge.generateEmptyObject("Lcom/my/target/gp;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->getPromoMediaView()Lcom/my/target/gp;");
        PromoVideoView mediaView = getPromoMediaViewInternal();
        instance.stopMeasure("Lcom/my/target/gj;->getPromoMediaView()Lcom/my/target/gp;");
        return mediaView;
    }

    @NonNull
    public PromoVideoView getPromoMediaViewInternal() {
        return promoVideoView;
    }

    @Override
    public void stop(boolean allowReplay) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->stop(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->stop(Z)V");
        stopInternal(allowReplay);
        instance.stopMeasure("Lcom/my/target/gj;->stop(Z)V");
    }

    public void stopInternal(boolean allowReplay) {
        // Hides the countdown wheel and brings the panel and sound button back, then sets whether
        // the media view offers replay.
        progressWheel.setVisibility(View.GONE);
        bannerView.showAnimated(soundButton);
        promoVideoView.setReplayAllowed(allowReplay);
    }

    @Override
    public void setClickArea(@NonNull ClickArea clickArea) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->setClickArea(Lcom/my/target/ca;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->setClickArea(Lcom/my/target/ca;)V");
        setClickAreaInternal(clickArea);
        instance.stopMeasure("Lcom/my/target/gj;->setClickArea(Lcom/my/target/ca;)V");
    }

    public void setClickAreaInternal(ClickArea clickArea) {
        // describe() is used only to build this debug log line.
        DebugLog.debug("Apply click area " + clickArea.describe() + " to view");

        // allClickable overrides the individual flags for the icon and the media.
        if (clickArea.iconClickable || clickArea.allClickable) {
            iconImageView.setOnClickListener(clickListener);
        } else {
            iconImageView.setOnClickListener(null);
        }
        // The vertical view and the panel decide per element from the click area themselves, using
        // the shared clickListener.
        verticalView.setClickArea(clickArea, clickListener);
        bannerView.setClickArea(clickArea, clickListener);

        if (clickArea.mediaClickable || clickArea.allClickable) {
            // Media clicks call onPromoClick directly rather than going through clickListener and
            // its isEnabled check. When media is not clickable, the layout is disabled and its
            // handler removed so it stops taking taps.
            promoVideoView.getClickableLayout().setEnabled(true);
            promoVideoView.getClickableLayout().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interstitialListener != null) {
                        interstitialListener.onPromoClick();
                    }
                }
            });
        } else {
            promoVideoView.getClickableLayout().setOnClickListener(null);
            promoVideoView.getClickableLayout().setEnabled(false);
        }
    }

    @Override
    public void setMediaListener(MediaEvents.MediaListener listener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->setMediaListener(Lcom/my/target/eq$a;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->setMediaListener(Lcom/my/target/eq$a;)V");
        setMediaListenerInternal(listener);
        instance.stopMeasure("Lcom/my/target/gj;->setMediaListener(Lcom/my/target/eq$a;)V");
    }

    public void setMediaListenerInternal(MediaEvents.MediaListener listener) {
        // The listener is stored for sound taps and passed to the media view before
        // setClickListeners is called on that view.
        mediaListener = listener;
        promoVideoView.setInterstitialPromoViewListener(listener);
        promoVideoView.setClickListeners();
    }

    @Override
    public void showCloseButton() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->dF()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->dF()V");
        showCloseButtonInternal();
        instance.stopMeasure("Lcom/my/target/gj;->dF()V");
    }

    public void showCloseButtonInternal() {
        // The close button is hidden by setBanner and shown again only here or by completeBanner.
        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateMediaState() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->dG()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->dG()V");
        updateMediaStateInternal();
        instance.stopMeasure("Lcom/my/target/gj;->dG()V");
    }

    public void updateMediaStateInternal() {
        // Delegates entirely to the media view; none of this view's own children change.
        promoVideoView.hideMediaViews();
    }

    @Override
    public void destroy() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->destroy()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->destroy()V");
        destroyInternal();
        instance.stopMeasure("Lcom/my/target/gj;->destroy()V");
    }

    public void destroyInternal() {
        // Only the media view is released. The other children and both listeners are left as they
        // are.
        promoVideoView.destroy();
    }

    @Override
    public void finish() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->finish()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->finish()V");
        finishInternal();
        instance.stopMeasure("Lcom/my/target/gj;->finish()V");
    }

    /**
     * Has no body, so finish() only does the logging and timing of its wrapper.
     */
    public void finishInternal() {}

    @Override
    @NonNull
    public View getView() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->getView()Landroid/view/View;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return new View(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->getView()Landroid/view/View;");
        View view = getViewInternal();
        instance.stopMeasure("Lcom/my/target/gj;->getView()Landroid/view/View;");
        return view;
    }

    @NonNull
    public View getViewInternal() {
        // The view itself is the promo's content, so callers can add it to a window directly.
        return this;
    }

    @Override
    public void setTimeChanged(float seconds) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->setTimeChanged(F)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->setTimeChanged(F)V");
        setTimeChangedInternal(seconds);
        instance.stopMeasure("Lcom/my/target/gj;->setTimeChanged(F)V");
    }

    public void setTimeChangedInternal(float seconds) {
        // Each time update makes the wheel visible; stop and setBanner are what hide it again.
        progressWheel.setVisibility(View.VISIBLE);
        if (duration > 0) {
            // The duration check avoids dividing by zero when no video length is known. Progress
            // is a fraction: 12.4s of 30s gives about 0.413.
            progressWheel.setProgress(seconds / duration);
        }
        // Remaining whole seconds, rounded up by the +1 and truncation. With duration 30 and 12.4
        // elapsed, 18.6 truncates to 18. With no duration, 0.5 elapsed gives 0.
        progressWheel.setDigit((int) (duration - seconds + 1));
    }

    @Override
    public boolean isPlaying() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->isPlaying()Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->isPlaying()Z");
        boolean result = isPlayingInternal();
        instance.stopMeasure("Lcom/my/target/gj;->isPlaying()Z");
        return result;
    }

    public boolean isPlayingInternal() {
        // Playback state is read from the media view each time, with no copy held here.
        return promoVideoView.isPlaying();
    }

    @Override
    public void pause() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->pause()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->pause()V");
        pauseInternal();
        instance.stopMeasure("Lcom/my/target/gj;->pause()V");
    }

    public void pauseInternal() {
        // The reverse of resume: the panel and sound button come back before the media view
        // pauses.
        bannerView.showAnimated(soundButton);
        promoVideoView.pause();
    }

    @Override
    public void controlPlayback(int state) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->z(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->z(I)V");
        controlPlaybackInternal(state);
        instance.stopMeasure("Lcom/my/target/gj;->z(I)V");
    }

    public void controlPlaybackInternal(int state) {
        // The state value is passed through to the media view unchanged.
        promoVideoView.controlPlayback(state);
    }

    @Override
    public void setBanner(@NonNull Banner banner) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->setBanner(Lcom/my/target/cm;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->setBanner(Lcom/my/target/cm;)V");
        setBannerInternal(banner);
        instance.stopMeasure("Lcom/my/target/gj;->setBanner(Lcom/my/target/cm;)V");
    }

    /**
     * Rebuilds the layout for a new banner. It hides the wheel and close button, fills the panel,
     * vertical view and media view, sizes the icon, picks the close and sound bitmaps, records the
     * video duration, and starts loading when the video autoplays.
     */
    public void setBannerInternal(@NonNull final Banner mediaBanner) {
        progressWheel.setVisibility(View.GONE);

        // A 28dp square with 10dp margins. onLayoutInternal still places the wheel by hand using
        // progressSize and progressMargin.
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(progressSize, uiUtils.dpToPx(28));
        progressLayoutParams.addRule(ALIGN_PARENT_LEFT);
        progressLayoutParams.topMargin = uiUtils.dpToPx(10);
        progressLayoutParams.leftMargin = uiUtils.dpToPx(10);
        progressWheel.setLayoutParams(progressLayoutParams);

        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        // Stays hidden until showCloseButton or completeBanner makes it visible.
        closeButton.setVisibility(View.GONE);

        final MediaBanner<VideoData> videoBanner = mediaBanner.getVideoBanner();
        if (videoBanner == null) {
            // Without video there is nothing to mute, so the sound toggle is hidden.
            soundButton.setVisibility(View.GONE);
        }
        closeButton.setLayoutParams(closeButtonLayoutParams);

        WindowManager wm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics metrics = new DisplayMetrics();
        // If the window service is unavailable, the metrics stay 0 by 0. The sum test below is
        // then true, and the banner is treated as vertical.
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }

        // Vertical when the display's width plus height is under 1280 px (480x640 sums to 1120),
        // or when the media itself is vertical. For 720x1280, which sums to 2000, only the media
        // decides. This flag shapes the vertical view and the icon margin, while onLayout picks
        // the arrangement from the view's size.
        boolean isVertical = metrics.widthPixels + metrics.heightPixels < 1280 || isVerticalMedia(mediaBanner);
        bannerView.initView();
        bannerView.setBanner(mediaBanner);

        verticalView.layoutBanner(metrics.widthPixels, metrics.heightPixels, isVertical);
        verticalView.setBanner(mediaBanner);

        promoVideoView.initView();
        promoVideoView.showBanner(mediaBanner, 0);

        Bitmap closeIcon;
        ImageData closeIconImage = mediaBanner.getCloseIcon();
        // The banner's own close bitmap is preferred. Otherwise a 28dp icon is generated, and if
        // generation returns null the button keeps whatever bitmap it had.
        if (closeIconImage != null && closeIconImage.getBitmap() != null) {
            closeButton.setBitmap(closeIconImage.getBitmap(), true);
        } else {
            closeIcon = CloseIcons.createCloseIcon(uiUtils.dpToPx(28));
            if (closeIcon != null) {
                closeButton.setBitmap(closeIcon, false);
            }
        }

        ImageData icon = mediaBanner.getIcon();
        int iconHeight = 0;
        // This local iconWidth shadows the field; this.iconWidth below reads the field.
        int iconWidth = 0;
        if (icon != null) {
            iconHeight = icon.getHeight();
            iconWidth = icon.getWidth();
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = uiUtils.dpToPx(4);
        // Keeps the icon's aspect ratio at the fixed 64dp width. For example, a 200x100 icon with
        // 64dp at 128 px gives 0.5 × 128 = 64 px high. If either dimension is 0, the view stays
        // WRAP_CONTENT with a 4dp bottom margin.
        if (!(iconHeight == 0 || iconWidth == 0)) {
            iconHeight = (int) ((iconHeight / (float) iconWidth) * uiUtils.dpToPx(64));
            iconWidth = this.iconWidth;
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            if (!isVertical) {
                // In the landscape case, the negative margin of half the icon height lets the icon
                // hang halfway below the media's bottom edge; 64 px high gives -32.
                layoutParams.bottomMargin = -(iconHeight / 2);
            }
        }
        layoutParams.addRule(ALIGN_BOTTOM, MEDIA_ID);
        // setMarginStart exists only from API 17 (JELLY_BEAN_MR1). Older releases fall back to a
        // plain left margin of the same 20dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(uiUtils.dpToPx(20));
        } else {
            layoutParams.leftMargin = uiUtils.dpToPx(20);
        }
        iconImageView.setLayoutParams(layoutParams);
        if (icon != null) {
            iconImageView.setImageBitmap(icon.getBitmap());
        }

        // Autoplay video shows its loading state at once. The panel is hidden from a posted
        // runnable, so this happens on a later pass of the view's message queue rather than inside
        // this call.
        if (videoBanner != null && videoBanner.isAutoPlay()) {
            promoVideoView.showLoading();
            post(new Runnable() {
                @Override
                public void run() {
                    bannerView.hideIfVisible(soundButton);
                }
            });
        }
        if (videoBanner != null) {
            // Duration is updated only when the new banner has video; otherwise the previous value
            // stays.
            duration = videoBanner.getDuration();
        }

        // mediaListener is read when the tap happens, so a listener set after setBanner still
        // receives sound clicks.
        soundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaListener != null) {
                    mediaListener.onSoundClick();
                }
            }
        });
        // Every new banner starts in the sound-on state, whatever was shown before.
        soundButton.setBitmap(soundOnIcon, false);
        soundButton.setContentDescription("sound_on");
    }

    @Override
    public final void setSoundMuted(boolean isMuted) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->z(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->z(Z)V");
        setSoundMutedInternal(isMuted);
        instance.stopMeasure("Lcom/my/target/gj;->z(Z)V");
    }

    public void setSoundMutedInternal(boolean isMuted) {
        // Only the icon and content description change here; muting the audio itself is left to
        // mediaListener.
        if (isMuted) {
            soundButton.setBitmap(soundOffIcon, false);
            soundButton.setContentDescription("sound_off");
            return;
        }
        soundButton.setBitmap(soundOnIcon, false);
        soundButton.setContentDescription("sound_on");
    }

    @Override
    public void setInterstitialPromoViewListener(@Nullable InterstitialPromo.InterstitialPromoViewListener listener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->setInterstitialPromoViewListener(Lcom/my/target/gn$a;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target",
                "Lcom/my/target/gj;->setInterstitialPromoViewListener(Lcom/my/target/gn$a;)V");
        setInterstitialPromoViewListenerInternal(listener);
        instance.stopMeasure("Lcom/my/target/gj;->setInterstitialPromoViewListener(Lcom/my/target/gn$a;)V");
    }

    public void setInterstitialPromoViewListenerInternal(InterstitialPromo.InterstitialPromoViewListener listener) {
        // Read by PromoClickListener, the media click handler and onAttachedToWindow; null turns
        // all three into no-ops.
        interstitialListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When disabled, RelativeLayout measures normally, then the size is forced to 0 by 0
            // so the view takes no space.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->onMeasure(II)V");
        onMeasureInternal(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/my/target/gj;->onMeasure(II)V");
    }

    protected void onMeasureInternal(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The sound and close buttons get the parent's specs unchanged, so they size to their own
        // content within the view.
        soundButton.measure(widthMeasureSpec, heightMeasureSpec);
        closeButton.measure(widthMeasureSpec, heightMeasureSpec);
        progressWheel.measure(MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY));
        // Portrait when taller than wide. The media is measured first, and the vertical view gets
        // what height is left. For example, at 1080x1920 with media measured 1080x608, the
        // vertical view may be up to 1312 tall. Landscape measures the media and the bottom panel
        // instead.
        if (heightSize > widthSize) {
            promoVideoView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
            verticalView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize - promoVideoView.getMeasuredHeight(), MeasureSpec.AT_MOST));
            iconImageView.measure(MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
        } else {
            promoVideoView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
            bannerView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST));
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->onLayout(ZIIII)V");
        // When disabled, the constructor added no children, so RelativeLayout's own layout has
        // nothing to place.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->onLayout(ZIIII)V");
        onLayoutInternal(changed, left, top, right, bottom);
        instance.stopMeasure("Lcom/my/target/gj;->onLayout(ZIIII)V");
    }

    protected void onLayoutInternal(boolean changed, int left, int top, int right, int bottom) {
        // The close button sits in the top-right corner at its measured size.
        closeButton.layout(right - closeButton.getMeasuredWidth(), 0, right, closeButton.getMeasuredHeight());
        progressWheel.layout(progressMargin, progressMargin, progressWheel.getMeasuredWidth() + progressMargin, progressWheel.getMeasuredHeight() + progressMargin);
        // right and bottom are used directly as this view's width and height. The portrait
        // arrangement is chosen when bottom exceeds right.
        if (bottom > right) {
            // A positive vertical offset left on the sound button is cleared so it sits on the
            // media's bottom edge.
            if (soundButton.getTranslationY() > 0) {
                soundButton.setTranslationY(0);
            }
            // -1 is opaque white as an ARGB int.
            setBackgroundColor(-1);
            // testY is the horizontal offset that centres the media. For a width of 1080 and media
            // 1000 wide, it is 40.
            int testY = (right - promoVideoView.getMeasuredWidth()) / 2;
            promoVideoView.layout(testY, 0, promoVideoView.getMeasuredWidth() + testY, promoVideoView.getMeasuredHeight());
            verticalView.layout(0, promoVideoView.getBottom(), right, bottom);

            int iconY = sideMargin;
            // The icon straddles the media's bottom edge by half its height. If the media measured
            // 0 high, the icon is instead placed sideMargin from the top.
            if (promoVideoView.getMeasuredHeight() != 0) {
                iconY = promoVideoView.getBottom() - (iconImageView.getMeasuredHeight() / 2);
            }
            iconImageView.layout(sideMargin, iconY, iconImageView.getMeasuredWidth() + sideMargin, iconImageView.getMeasuredHeight() + iconY);
            // Laying out at 0,0,0,0 hides the bottom panel in portrait without changing its
            // visibility; landscape does the same for the icon and vertical view.
            bannerView.layout(0, 0, 0, 0);
            // The sound button is right-aligned with its bottom on the media's bottom edge.
            soundButton.layout(right - soundButton.getMeasuredWidth(), promoVideoView.getBottom() - soundButton.getMeasuredHeight(), right, promoVideoView.getBottom());
        } else {
            // -16777216 is opaque black (0xFF000000) as an ARGB int.
            setBackgroundColor(-16777216);
            int testY = (right - promoVideoView.getMeasuredWidth()) / 2;
            // testX centres the media vertically. With a 1920x1080 view and media 1600x900, testY
            // is 160 and testX is 90.
            int testX = (bottom - promoVideoView.getMeasuredHeight()) / 2;
            promoVideoView.layout(testY, testX, promoVideoView.getMeasuredWidth() + testY, promoVideoView.getMeasuredHeight() + testX);
            iconImageView.layout(0, 0, 0, 0);
            verticalView.layout(0, 0, 0, 0);
            bannerView.layout(0, bottom - bannerView.getMeasuredHeight(), right, bottom);
            // The sound button sits right-aligned just above the panel's top edge.
            soundButton.layout(right - soundButton.getMeasuredWidth(), bannerView.getTop() - soundButton.getMeasuredHeight(), right, bannerView.getTop());
            // While media plays, the panel is hidden again on each layout pass.
            if (promoVideoView.isPlaying()) {
                bannerView.hideIfVisible(soundButton);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gj;->onAttachedToWindow()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            super.onAttachedToWindow();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gj;->onAttachedToWindow()V");
        onAttachedToWindowInternal();
        instance.stopMeasure("Lcom/my/target/gj;->onAttachedToWindow()V");
    }

    protected void onAttachedToWindowInternal() {
        super.onAttachedToWindow();
        // Autoplay is reported as true when no positive duration is known, or when the view is
        // hardware accelerated. Duration 15 without acceleration gives false. The listener is told
        // on every attach.
        boolean autoplay = !(duration > 0) || isHardwareAccelerated();
        if (interstitialListener != null) {
            interstitialListener.onAutoPlayChanged(autoplay);
        }
    }

    /**
     * Forwards clicks from the icon, vertical view and panel as promo clicks. Disabled views are
     * ignored, and nothing happens while interstitialListener is null.
     */
    class PromoClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.isEnabled() && interstitialListener != null) {
                interstitialListener.onPromoClick();
            }
        }
    }
}
