/*
 * Shows a banner's media, either a still image or a video with a preview image, play button and
 * loading spinner, in a ViewGroup that sizes itself to the media's aspect ratio and centers each
 * visible child. Each non-private entry point is a thin wrapper: it returns early, or returns a
 * default, when DexBridge reports the SDK disabled, and otherwise times its Impl counterpart with
 * StartTimeStats. A caller builds the view, calls initView to stack the children, then showBanner,
 * which picks the video or the image path and records the media size in videoWidth and videoHeight
 * for onMeasure. Taps go to ClickHandler, which asks the PromoViewListener to play, pause or
 * resume. showLoading starts playback into the texture, and pause, resume and setReplayAllowed
 * swap the preview and play button in and out.
 */
package com.my.target;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@SuppressLint("ViewConstructor")
public class PromoVideoView extends ViewGroup {

    /**
     * Receives the play, pause and resume requests from ClickHandler and is also handed to each
     * VideoPlayer as its player and audio-focus callback.
     */
    @Nullable
    private PromoViewListener listener;
    /**
     * Created per video banner in loadVideoBannerImpl and set to null by destroyImpl; every method
     * that touches it checks for null first, so calls made before a video is loaded or after
     * destroy do nothing to playback.
     */
    @Nullable
    private VideoPlayer videoPlayer;

    /**
     * Media height in pixels, taken from the video, preview or image; while it or videoWidth is 0,
     * onMeasureImpl gives the view a size of 0x0.
     */
    private int videoHeight;
    private int videoWidth;

    /**
     * Starts true; when false, pauseImpl leaves the play button hidden and setReplayAllowedImpl
     * has removed the tap listeners.
     */
    private boolean allowReplay = true;
    @NonNull
    private ClickHandler clickListener;
    @Nullable
    private VideoData videoData;
    @NonNull
    private IconImageView imageView;
    /**
     * Added last in initViewImpl, so it lies above every other child; it is shown for image
     * banners and hidden for video banners.
     */
    @NonNull
    private FrameLayout clickableLayout;
    @NonNull
    private PaddedBitmapView playButton;
    @NonNull
    private ProgressBar progressBar;
    /**
     * Preview frame kept so setReplayAllowedImpl can put it back after playback has replaced the
     * image with a screenshot.
     */
    @Nullable
    private Bitmap previewBitmap;
    @NonNull
    private VideoTextureView videoTexture;
    /**
     * Picks the size of the generated play icon: 140 dp when true, 96 dp otherwise.
     */
    private boolean largePlayButton;
    /**
     * A request only; ExoPlayer is used only if FeatureSupport also reports it available.
     */
    private boolean useExoPlayer;
    @NonNull
    private UiUtils uiUtils;

    public PromoVideoView(@NonNull Context context, @NonNull UiUtils uiUtils, boolean largePlayButton, boolean useExoPlayer) {
        // logConstruction runs as an argument expression, so its log line is written before the
        // delegated constructor starts; the measurement that constructor starts is stopped here,
        // once it returns.
        this(context, uiUtils, largePlayButton, useExoPlayer, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/gp;-><init>(Landroid/content/Context;Lcom/my/target/hm;ZZ)V");
    }

    private static StartTimeStats logConstruction() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;-><init>(Landroid/content/Context;Lcom/my/target/hm;ZZ)V");
        return StartTimeStats.getInstance();
    }

    private PromoVideoView(@NonNull Context context, @NonNull UiUtils uiUtils, boolean largePlayButton, boolean useExoPlayer, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;-><init>(Landroid/content/Context;Lcom/my/target/hm;ZZ)V");
        // when the SDK is disabled the view stays uninitialized
        if (!DexBridge.startMeasureIfSDKEnabled("com.my.target|Lcom/my/target/gp;-><init>(Landroid/content/Context;Lcom/my/target/hm;ZZ)V")) {
            return;
        }
        this.uiUtils = uiUtils;
        this.largePlayButton = largePlayButton;
        this.useExoPlayer = useExoPlayer;

        this.imageView = new IconImageView(context);
        this.playButton = new PaddedBitmapView(context);
        // Uses the platform's large spinner style; it stays hidden until showLoadingImpl.
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        this.clickableLayout = new FrameLayout(context);
        UiUtils.setBackgroundColors(clickableLayout, 0, 0x33C5EAF8);
        this.videoTexture = new VideoTextureView(context);
        // One shared handler is attached to the image, the play button and this view by
        // setClickListenersImpl.
        this.clickListener = new ClickHandler();
    }

    /**
     * Static accessor used by ClickHandler; it yields null when the SDK is disabled, and
     * ClickHandler then ignores the tap.
     */
    static PromoViewListener getListener(PromoVideoView view) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->a(Lcom/my/target/gp;)Lcom/my/target/gp$a;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->a(Lcom/my/target/gp;)Lcom/my/target/gp$a;");
        PromoViewListener result = getListenerImpl(view);
        instance.stopMeasure("Lcom/my/target/gp;->a(Lcom/my/target/gp;)Lcom/my/target/gp$a;");
        return result;
    }

    static PromoViewListener getListenerImpl(PromoVideoView view) {
        return view.listener;
    }

    void setReplayAllowed(boolean allow) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->A(Z)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->A(Z)V");
        setReplayAllowedImpl(allow);
        instance.stopMeasure("Lcom/my/target/gp;->A(Z)V");
    }

    /**
     * Stops playback, hides the loading progress and puts the preview back on top. When replay is
     * off, all three click listeners are cleared, so the view no longer reacts to taps until
     * setClickListeners runs again.
     */
    void setReplayAllowedImpl(boolean allow) {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        // Restores the stored preview, replacing any screenshot pauseImpl may have shown; with no
        // preview loaded this sets a null bitmap.
        imageView.setImageBitmap(previewBitmap);
        allowReplay = allow;
        if (allow) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            // All three listeners set in setClickListenersImpl are cleared, so after playback ends
            // without replay a tap no longer reaches ClickHandler.
            imageView.setOnClickListener(null);
            playButton.setOnClickListener(null);
            this.setOnClickListener(null);
        }
    }

    @NonNull
    public FrameLayout getClickableLayout() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->getClickableLayout()Landroid/widget/FrameLayout;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // With the SDK disabled a new empty FrameLayout built from the application context is
            // returned instead of the field, so callers still receive a non-null view.
            return new FrameLayout(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->getClickableLayout()Landroid/widget/FrameLayout;");
        FrameLayout layout = getClickableLayoutImpl();
        instance.stopMeasure("Lcom/my/target/gp;->getClickableLayout()Landroid/widget/FrameLayout;");
        return layout;
    }

    @NonNull
    public FrameLayout getClickableLayoutImpl() {
        return clickableLayout;
    }

    public void setBanner(Banner banner) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->a(Lcom/my/target/cm;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->a(Lcom/my/target/cm;)V");
        setBannerImpl(banner);
        instance.stopMeasure("Lcom/my/target/gp;->a(Lcom/my/target/cm;)V");
    }

    public void setBannerImpl(Banner banner) {
        // Always takes the image path, even when the banner carries video; use showBanner to
        // choose by content.
        showImageBanner(banner);
    }

    @Nullable
    public VideoPlayer getVideoPlayer() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->getVideoPlayer()Lcom/my/target/hq;");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->getVideoPlayer()Lcom/my/target/hq;");
        VideoPlayer player = getVideoPlayerImpl();
        instance.stopMeasure("Lcom/my/target/gp;->getVideoPlayer()Lcom/my/target/hq;");
        return player;
    }

    @Nullable
    public VideoPlayer getVideoPlayerImpl() {
        return videoPlayer;
    }

    public void initView() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->initView()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->initView()V");
        initViewImpl();
        instance.stopMeasure("Lcom/my/target/gp;->initView()V");
    }

    public void initViewImpl() {
        // Removing existing children first lets initView run again without adding any child twice.
        removeAllViews();
        UiUtils.tagView(playButton, "play_button");
        UiUtils.tagView(imageView, "media_image");
        UiUtils.tagView(videoTexture, "video_texture");

        // CENTER_INSIDE with adjusted bounds keeps the whole image visible without upscaling past
        // its own size.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);

        // Order of adding sets drawing order: the video texture at the bottom, then the image that
        // covers it while paused or loading, the spinner, the play button, and the clickable
        // layout on top.
        if (videoTexture != null) {
            this.addView(videoTexture);
        }
        progressBar.setVisibility(View.GONE);
        if (imageView != null) {
            this.addView(imageView);
        }
        if (progressBar != null) {
            this.addView(progressBar);
        }
        if (playButton != null) {
            this.addView(playButton);
        }
        if (clickableLayout != null) {
            this.addView(clickableLayout);
        }
    }

    public boolean isPaused() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->isPaused()Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->isPaused()Z");
        boolean paused = isPausedImpl();
        instance.stopMeasure("Lcom/my/target/gp;->isPaused()Z");
        return paused;
    }

    public boolean isPausedImpl() {
        // False when no player exists, so ClickHandler treats the view as idle and asks for play.
        return videoPlayer != null && videoPlayer.isPaused();
    }

    public boolean isPlaying() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->isPlaying()Z");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->isPlaying()Z");
        boolean playing = isPlayingImpl();
        instance.stopMeasure("Lcom/my/target/gp;->isPlaying()Z");
        return playing;
    }

    public boolean isPlayingImpl() {
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public void pause() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->pause()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->pause()V");
        pauseImpl();
        instance.stopMeasure("Lcom/my/target/gp;->pause()V");
    }

    public void pauseImpl() {
        if (videoPlayer != null) {
            // After pausing, the image is shown over the texture so the view does not look blank.
            videoPlayer.pause();
            imageView.setVisibility(View.VISIBLE);
            Bitmap screenShot = videoTexture.getScreenShot();
            // The last video frame is shown only once playback has started and a screenshot
            // exists; otherwise the image keeps whatever bitmap it had, normally the preview.
            if (screenShot != null && videoPlayer.isStarted()) {
                imageView.setImageBitmap(screenShot);
            }
            if (allowReplay) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void resume() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->resume()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->resume()V");
        resumeImpl();
        instance.stopMeasure("Lcom/my/target/gp;->resume()V");
    }

    public void resumeImpl() {
        if (videoPlayer != null) {
            // Without video data the player is not resumed and the image stays visible, but the
            // play button is hidden whenever a player exists.
            if (videoData != null) {
                videoPlayer.resume();
                imageView.setVisibility(View.GONE);
            }
            playButton.setVisibility(View.GONE);
        }
    }

    public void setInterstitialPromoViewListener(@Nullable PromoViewListener listener) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->setInterstitialPromoViewListener(Lcom/my/target/gp$a;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->setInterstitialPromoViewListener(Lcom/my/target/gp$a;)V");
        setInterstitialPromoViewListenerImpl(listener);
        instance.stopMeasure("Lcom/my/target/gp;->setInterstitialPromoViewListener(Lcom/my/target/gp$a;)V");
    }

    public void setInterstitialPromoViewListenerImpl(@Nullable PromoViewListener listener) {
        this.listener = listener;
        // The listener is also forwarded to a player that already exists; a player created later
        // receives it in loadVideoBannerImpl, so these two calls may come in either order.
        if (videoPlayer != null) {
            videoPlayer.setListener(listener);
        }
    }

    public void controlPlayback(int command) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->z(I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->z(I)V");
        controlPlaybackImpl(command);
        instance.stopMeasure("Lcom/my/target/gp;->z(I)V");
    }

    public void controlPlaybackImpl(int command) {
        if (videoPlayer != null) {
            // Command 0 unmutes, 1 mutes, and every other value lowers the volume through
            // cutVolume.
            switch (command) {
                case 0:
                    videoPlayer.unmute();
                    break;
                case 1:
                    videoPlayer.mute();
                    break;
                default:
                    videoPlayer.cutVolume();
                    break;
            }
        }
    }

    public void destroy() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->destroy()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->destroy()V");
        destroyImpl();
        instance.stopMeasure("Lcom/my/target/gp;->destroy()V");
    }

    public void destroyImpl() {
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        // Clearing the reference turns later pause, resume, playback and volume calls into no-ops
        // until a new video banner is loaded.
        videoPlayer = null;
    }

    public void setClickListeners() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->dH()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->dH()V");
        setClickListenersImpl();
        instance.stopMeasure("Lcom/my/target/gp;->dH()V");
    }

    public void setClickListenersImpl() {
        imageView.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        this.setOnClickListener(clickListener);
    }

    void showLoading() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->dI()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->dI()V");
        showLoadingImpl();
        instance.stopMeasure("Lcom/my/target/gp;->dI()V");
    }

    void showLoadingImpl() {
        // The spinner replaces the play button until something else hides it, such as
        // setReplayAllowedImpl or hideMediaViewsImpl.
        playButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (videoData != null && videoPlayer != null) {
            // The listener is set again right before playback so the player reports to the current
            // listener, then frames are rendered into videoTexture.
            videoPlayer.setListener(listener);
            videoPlayer.playVideo(videoData, videoTexture);
        }
    }

    void showBanner(@NonNull Banner banner, int closeButtonDelay) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->a(Lcom/my/target/cm;I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->a(Lcom/my/target/cm;I)V");
        showBannerImpl(banner, closeButtonDelay);
        instance.stopMeasure("Lcom/my/target/gp;->a(Lcom/my/target/cm;I)V");
    }

    void showBannerImpl(@NonNull Banner banner, int closeButtonDelay) {
        // A banner with a video part takes the video path and closeButtonDelay is passed on as its
        // second argument; otherwise only the image is shown.
        if (banner.getVideoBanner() != null) {
            loadVideoBanner(banner, closeButtonDelay);
        } else {
            showImageBanner(banner);
        }
    }

    public void hideMediaViews() {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->dG()V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->dG()V");
        hideMediaViewsImpl();
        instance.stopMeasure("Lcom/my/target/gp;->dG()V");
    }

    public void hideMediaViewsImpl() {
        // Hides only the image and the spinner; the texture, play button and clickable layout keep
        // their visibility.
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->onLayout(ZIIII)V");
        // When the SDK is disabled no child is positioned.
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->onLayout(ZIIII)V");
        onLayoutImpl(changed, left, top, right, bottom);
        instance.stopMeasure("Lcom/my/target/gp;->onLayout(ZIIII)V");
    }

    protected void onLayoutImpl(boolean changed, int left, int top, int right, int bottom) {
        // Each visible child is centered in this view by its measured size. Example: view 1080x607
        // and play button 96x96 give l = (1080 - 96) / 2 = 492, t = (607 - 96) / 2 = 255, so
        // bounds 492,255 to 588,351.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();

            int l = (right - left - w) / 2;
            int t = (bottom - top - h) / 2;
            int r = l + w;
            int b = t + h;

            child.layout(l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->onMeasure(II)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            // The disabled path still calls the superclass so the measure contract is kept, then
            // forces a size of 0x0.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->onMeasure(II)V");
        onMeasureImpl(widthMeasureSpec, heightMeasureSpec);
        instance.stopMeasure("Lcom/my/target/gp;->onMeasure(II)V");
    }

    protected void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With no known media size the view collapses to 0x0, as no aspect ratio can be computed.
        if (videoHeight == 0 || videoWidth == 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            return;
        }

        // An unspecified height of 0 means the parent gives no limits, so the media's own size
        // becomes the upper bound in both directions.
        if (heightMode == MeasureSpec.UNSPECIFIED && heightSize == 0) {
            heightSize = videoHeight;
            widthSize = videoWidth;
            heightMode = MeasureSpec.AT_MOST;
            widthMode = MeasureSpec.AT_MOST;
        }

        // A missing or unspecified height is derived from the width by the media ratio. Example:
        // 1920x1080 media and width 720 give height = 720 / 1920 * 1080 = 405.
        if (heightSize == 0 || heightMode == MeasureSpec.UNSPECIFIED) {
            heightSize = (int) ((widthSize / (float) videoWidth) * videoHeight);
        }

        // The same derivation the other way: a missing or unspecified width follows from the
        // height, which may itself have just been derived.
        if (widthSize == 0 || widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = (int) ((heightSize / (float) videoHeight) * videoWidth);
        }

        // fit the media's aspect ratio into the available space
        float aspectRatio = videoWidth / (float) videoHeight;

        // Starts from the full width and shrinks to the height only if the ratio would overflow
        // it. Example: 1920x1080 media in 1080x500 gives newHeight 607.5 > 500, so newWidth = 500
        // * 1.777… = 888.8 and the result is 888x500; in 1080x1920 it stays 1080x607.
        float newWidth = widthSize;
        float newHeight = widthSize / aspectRatio;

        if (newHeight > heightSize) {
            newWidth = heightSize * aspectRatio;
            newHeight = heightSize;
        }

        // Truncation to int can make the result up to one pixel smaller than the exact ratio in
        // each direction.
        widthSize = (int) newWidth;
        heightSize = (int) newHeight;

        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            int mode = MeasureSpec.AT_MOST;
            // The image, clickable layout and texture are forced to the full media box, so they
            // cover each other exactly; the spinner and play button are only capped by it and keep
            // their own size.
            if (child == imageView || child == clickableLayout || child == videoTexture) {
                mode = MeasureSpec.EXACTLY;
            }
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, mode), MeasureSpec.makeMeasureSpec(heightSize, mode));
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Combines the audio-focus callback and the player callbacks with the three requests that
     * ClickHandler raises on a tap.
     */
    public interface PromoViewListener extends AudioManager.OnAudioFocusChangeListener, VideoPlayer.PlayerListener {
        void onPlayRequested();

        void onPauseRequested();

        void onResumeRequested();
    }

    /**
     * The second argument arrives from showBanner's closeButtonDelay; here only its value 1 has
     * effect, by skipping the play button bitmap.
     */
    private void loadVideoBanner(@NonNull Banner banner, int playIcon) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->b(Lcom/my/target/cm;I)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->b(Lcom/my/target/cm;I)V");
        loadVideoBannerImpl(banner, playIcon);
        instance.stopMeasure("Lcom/my/target/gp;->b(Lcom/my/target/cm;I)V");
    }

    private void loadVideoBannerImpl(@NonNull Banner banner, int playIcon) {
        // Hidden first, even if the method then returns early, so the top layer no longer covers
        // the video views.
        clickableLayout.setVisibility(View.GONE);

        MediaBanner<VideoData> convertedBanner = banner.getVideoBanner();
        if (convertedBanner == null) {
            return;
        }

        // Stored for resumeImpl and showLoadingImpl, which only act when video data exists; an
        // early return below leaves any earlier player untouched.
        videoData = convertedBanner.getMediaData();
        if (videoData == null) {
            return;
        }

        // The player of an earlier video banner is released, so it stops playing. ExoPlayer is used
        // only when it was requested and is available at runtime; otherwise the MediaPlayer-based
        // player is created.
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        if (useExoPlayer && FeatureSupport.isExoPlayerAvailable()) {
            videoPlayer = ExoVideoPlayer.create(getContext());
        } else {
            videoPlayer = MediaVideoPlayer.create();
        }

        videoPlayer.setListener(listener);

        // A video size of 0 or less falls back to the preview's size, or else the main image's, so
        // onMeasure can still find a ratio.
        videoWidth = videoData.getWidth();
        videoHeight = videoData.getHeight();

        ImageData imageData = convertedBanner.getPreview();
        // The preview wins over the main image; if both are missing, previewBitmap and the image
        // keep their earlier values.
        if (imageData != null) {
            previewBitmap = imageData.getBitmap();
            // fall back to the preview's size
            if (videoWidth <= 0 || videoHeight <= 0) {
                videoWidth = imageData.getWidth();
                videoHeight = imageData.getHeight();
            }

            imageView.setImageBitmap(previewBitmap);
        } else {
            ImageData defaultImage = banner.getImage();
            if (defaultImage != null) {
                // fall back to the image's size
                if (videoWidth <= 0 || videoHeight <= 0) {
                    videoWidth = defaultImage.getWidth();
                    videoHeight = defaultImage.getHeight();
                }
                previewBitmap = defaultImage.getBitmap();
                imageView.setImageBitmap(previewBitmap);
            }
        }

        // When the value is not 1, the banner's own play icon is used if it has a bitmap,
        // otherwise one is drawn at 140 or 96 dp.
        if (playIcon != 1) {
            ImageData playImage = banner.getPlayIcon();
            if (playImage != null && playImage.getBitmap() != null) {
                playButton.setBitmap(playImage.getBitmap(), true);
            } else {
                int size = largePlayButton ? uiUtils.dpToPx(140) : uiUtils.dpToPx(96);
                playButton.setBitmap(SoundIcons.createPlayIcon(size), false);
            }
        }
    }

    private void showImageBanner(@NonNull Banner banner) {
        Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/gp;->c(Lcom/my/target/cm;)V");
        if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.my.target", "Lcom/my/target/gp;->c(Lcom/my/target/cm;)V");
        showImageBannerImpl(banner);
        instance.stopMeasure("Lcom/my/target/gp;->c(Lcom/my/target/cm;)V");
    }

    private void showImageBannerImpl(@NonNull Banner banner) {
        // Image banners show the top clickable layer and remove this view's own tap listener, so
        // taps on the view no longer reach ClickHandler.
        clickableLayout.setVisibility(View.VISIBLE);

        this.setOnClickListener(null);

        playButton.setVisibility(View.GONE);

        ImageData data = banner.getImage();
        // With no image or no bitmap the method returns before the size fields are touched, so
        // they keep any earlier values.
        if (data == null || data.getBitmap() == null) {
            return;
        }
        videoWidth = data.getWidth();
        videoHeight = data.getHeight();

        // ImageData may report a size of 0; the bitmap's pixel size is used instead so measuring
        // still has a ratio.
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = data.getBitmap().getWidth();
            videoHeight = data.getBitmap().getHeight();
        }

        imageView.setImageBitmap(data.getBitmap());
        // The image itself is made non-clickable, leaving taps to the clickable layer above it.
        imageView.setClickable(false);
    }

    class ClickHandler implements OnClickListener {

        private ClickHandler() {
        }

        @Override
        public void onClick(View v) {
            // The public isPlaying and isPaused wrappers are used below, so with the SDK disabled
            // they report false and a tap would ask for play; getListener returns null in that
            // state, which makes the method return here first.
            if (getListener(PromoVideoView.this) == null) {
                return;
            }
            // A playing video asks for pause, a paused one asks for resume, and a view with no
            // started or no existing player asks for play.
            if (isPlaying() || isPaused()) {
                if (!isPaused()) {
                    getListener(PromoVideoView.this).onPauseRequested();
                } else {
                    getListener(PromoVideoView.this).onResumeRequested();
                }
            } else {
                getListener(PromoVideoView.this).onPlayRequested();
            }
        }
    }
}
