package com.bribetra.sdk.video.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.Surface;
import android.view.SurfaceView;

import com.bribetra.sdk.util.AdLogger;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.InvocationTargetException;

/**
 * Adapts an ExoPlayer 2 SimpleExoPlayer to the shared PlayerController state machine. Player and
 * renderer callbacks move the inherited state from LOADING to LOADED, READY, STARTED and
 * COMPLETED, and the public controls check that state before touching the player.
 */
@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ExoPlayer2PlayerController extends BasePlayerController implements PlayerController, ExoPlayer.EventListener, VideoRendererEventListener {

    private SimpleExoPlayer player = null;
    private Uri uri = null;

    public ExoPlayer2PlayerController(Context context) {
        super(context);

        // This first tries the DefaultTrackSelector constructor that takes a Handler, through
        // reflection, so the class still links against library builds that do not have that
        // constructor. When that constructor is missing or fails, createTrackSelector returns null
        // and the no-argument selector is used.
        TrackSelector trackSelector = createTrackSelector();
        if(trackSelector == null) {
            trackSelector = safedkNewDefaultTrackSelector();
        }

        // 1. Create a default LoadControl
        LoadControl loadControl = safedkNewDefaultLoadControl();

        // 2. Create the player
        SimpleExoPlayer tmpPlayer = safedkNewSimpleInstance(this.context, trackSelector, loadControl);
        // Both listeners are attached before the player is stored and before any source is
        // prepared. This way no state or format callback from the first load can be missed.
        safedkAddListener(tmpPlayer, this);
        safedkSetVideoDebugListener(tmpPlayer, this);

        this.player = tmpPlayer;
    }

    @SuppressWarnings("ConstantConditions")
    private static TrackSelector createTrackSelector() {
        TrackSelector trackSelector = null;
        try {
            // The bandwidth handler is bound to the main looper, so any events the selector posts
            // through it run on the UI thread.
            Handler bandwidthHandler = new Handler(Looper.getMainLooper());
            trackSelector = DefaultTrackSelector.class.getDeclaredConstructor(Handler.class)
                    .newInstance(bandwidthHandler);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException ignored) {
            // the caller falls back to a default TrackSelector
        }
        return trackSelector;
    }

    /**
     * Two independent events must both have happened for the ad to count as ready: the first video
     * format must have arrived (state LOADED), and ExoPlayer must report STATE_READY. This method
     * is called from both callbacks, so whichever of the two comes last triggers notifyReady. An
     * early call from the other callback returns here and does nothing.
     */
    private void onPlaybackReady() {
        if (state != PlayerState.LOADED) {
            return;
        }

        if (safedkGetPlaybackState(this.player) == ExoPlayer.STATE_READY) {
            this.notifyReady();

            // If play() was already called while loading, playWhenReady is true and playback
            // starts as soon as the player is ready. In that case STARTED is announced here, right
            // after READY.
            if (safedkGetPlayWhenReady(this.player)) {
                this.notifyPlaying();
            }
        }
    }

    // SafeDK wrappers: each call is skipped when the SDK is disabled and timed otherwise.

    public static DefaultExtractorsFactory safedkNewDefaultExtractorsFactory() {
        // Each wrapper below logs the call, returns a fixed default when the ExoPlayer SDK is
        // disabled, and otherwise times the single library call between startMeasure and
        // stopMeasure.
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/extractor/DefaultExtractorsFactory;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // When the SDK is disabled, the factory wrappers return null instead of an instance.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/extractor/DefaultExtractorsFactory;-><init>()V");
        DefaultExtractorsFactory factory = new DefaultExtractorsFactory();
        instance.stopMeasure("Lcom/google/android/exoplayer2/extractor/DefaultExtractorsFactory;-><init>()V");
        return factory;
    }

    public static DefaultHttpDataSourceFactory safedkNewDefaultHttpDataSourceFactory(String userAgent) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/upstream/DefaultHttpDataSourceFactory;-><init>(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/upstream/DefaultHttpDataSourceFactory;-><init>(Ljava/lang/String;)V");
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent);
        instance.stopMeasure("Lcom/google/android/exoplayer2/upstream/DefaultHttpDataSourceFactory;-><init>(Ljava/lang/String;)V");
        return factory;
    }

    public static DefaultLoadControl safedkNewDefaultLoadControl() {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/DefaultLoadControl;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/DefaultLoadControl;-><init>()V");
        DefaultLoadControl control = new DefaultLoadControl();
        instance.stopMeasure("Lcom/google/android/exoplayer2/DefaultLoadControl;-><init>()V");
        return control;
    }

    public static DefaultTrackSelector safedkNewDefaultTrackSelector() {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/trackselection/DefaultTrackSelector;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/trackselection/DefaultTrackSelector;-><init>()V");
        DefaultTrackSelector selector = new DefaultTrackSelector();
        instance.stopMeasure("Lcom/google/android/exoplayer2/trackselection/DefaultTrackSelector;-><init>()V");
        return selector;
    }

    public static SimpleExoPlayer safedkNewSimpleInstance(Context context,
            TrackSelector trackSelector, LoadControl loadControl) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/ExoPlayerFactory;->newSimpleInstance(Landroid/content/Context;Lcom/google/android/exoplayer2/trackselection/TrackSelector;Lcom/google/android/exoplayer2/LoadControl;)Lcom/google/android/exoplayer2/SimpleExoPlayer;");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/ExoPlayerFactory;->newSimpleInstance(Landroid/content/Context;Lcom/google/android/exoplayer2/trackselection/TrackSelector;Lcom/google/android/exoplayer2/LoadControl;)Lcom/google/android/exoplayer2/SimpleExoPlayer;");
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl);
        instance.stopMeasure("Lcom/google/android/exoplayer2/ExoPlayerFactory;->newSimpleInstance(Landroid/content/Context;Lcom/google/android/exoplayer2/trackselection/TrackSelector;Lcom/google/android/exoplayer2/LoadControl;)Lcom/google/android/exoplayer2/SimpleExoPlayer;");
        return player;
    }

    public static ExtractorMediaSource safedkNewExtractorMediaSource(Uri uri,
            DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory, Handler eventHandler,
            ExtractorMediaSource.EventListener eventListener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/source/ExtractorMediaSource;-><init>(Landroid/net/Uri;Lcom/google/android/exoplayer2/upstream/DataSource$Factory;Lcom/google/android/exoplayer2/extractor/ExtractorsFactory;Landroid/os/Handler;Lcom/google/android/exoplayer2/source/ExtractorMediaSource$EventListener;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/source/ExtractorMediaSource;-><init>(Landroid/net/Uri;Lcom/google/android/exoplayer2/upstream/DataSource$Factory;Lcom/google/android/exoplayer2/extractor/ExtractorsFactory;Landroid/os/Handler;Lcom/google/android/exoplayer2/source/ExtractorMediaSource$EventListener;)V");
        ExtractorMediaSource source = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, eventHandler, eventListener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/source/ExtractorMediaSource;-><init>(Landroid/net/Uri;Lcom/google/android/exoplayer2/upstream/DataSource$Factory;Lcom/google/android/exoplayer2/extractor/ExtractorsFactory;Landroid/os/Handler;Lcom/google/android/exoplayer2/source/ExtractorMediaSource$EventListener;)V");
        return source;
    }

    public static FileDataSourceFactory safedkNewFileDataSourceFactory() {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/upstream/FileDataSourceFactory;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/upstream/FileDataSourceFactory;-><init>()V");
        FileDataSourceFactory factory = new FileDataSourceFactory();
        instance.stopMeasure("Lcom/google/android/exoplayer2/upstream/FileDataSourceFactory;-><init>()V");
        return factory;
    }

    public static void safedkAddListener(SimpleExoPlayer player,
            ExoPlayer.EventListener listener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->addListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->addListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
        player.addListener(listener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->addListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
    }

    public static long safedkGetCurrentPosition(SimpleExoPlayer player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->getCurrentPosition()J");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // When the SDK is disabled, the position and duration wrappers return 0.
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->getCurrentPosition()J");
        long currentPosition = player.getCurrentPosition();
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->getCurrentPosition()J");
        return currentPosition;
    }

    public static long safedkGetDuration(SimpleExoPlayer player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->getDuration()J");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return 0L;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->getDuration()J");
        long duration = player.getDuration();
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->getDuration()J");
        return duration;
    }

    public static boolean safedkGetPlayWhenReady(SimpleExoPlayer player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->getPlayWhenReady()Z");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // When the SDK is disabled, this reports false, so isPlaying and onPlaybackReady treat
            // the player as not playing.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->getPlayWhenReady()Z");
        boolean playWhenReady = player.getPlayWhenReady();
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->getPlayWhenReady()Z");
        return playWhenReady;
    }

    public static int safedkGetPlaybackState(SimpleExoPlayer player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->getPlaybackState()I");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // A disabled SDK returns 0 here, which never equals STATE_READY, so onPlaybackReady
            // does not notify.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->getPlaybackState()I");
        int playbackState = player.getPlaybackState();
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->getPlaybackState()I");
        return playbackState;
    }

    public static Format safedkGetVideoFormat(SimpleExoPlayer player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->getVideoFormat()Lcom/google/android/exoplayer2/Format;");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->getVideoFormat()Lcom/google/android/exoplayer2/Format;");
        Format videoFormat = player.getVideoFormat();
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->getVideoFormat()Lcom/google/android/exoplayer2/Format;");
        return videoFormat;
    }

    public static void safedkPrepare(SimpleExoPlayer player,
            MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->prepare(Lcom/google/android/exoplayer2/source/MediaSource;ZZ)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->prepare(Lcom/google/android/exoplayer2/source/MediaSource;ZZ)V");
        player.prepare(mediaSource, resetPosition, resetState);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->prepare(Lcom/google/android/exoplayer2/source/MediaSource;ZZ)V");
    }

    public static void safedkRelease(SimpleExoPlayer player) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->release()V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->release()V");
        player.release();
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->release()V");
    }

    public static void safedkRemoveListener(SimpleExoPlayer player,
            ExoPlayer.EventListener listener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->removeListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->removeListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
        player.removeListener(listener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->removeListener(Lcom/google/android/exoplayer2/ExoPlayer$EventListener;)V");
    }

    public static void safedkSeekTo(SimpleExoPlayer player, long position) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->seekTo(J)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->seekTo(J)V");
        player.seekTo(position);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->seekTo(J)V");
    }

    public static void safedkSetPlayWhenReady(SimpleExoPlayer player,
            boolean playWhenReady) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->setPlayWhenReady(Z)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->setPlayWhenReady(Z)V");
        player.setPlayWhenReady(playWhenReady);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->setPlayWhenReady(Z)V");
    }

    public static void safedkSetVideoDebugListener(SimpleExoPlayer player,
            VideoRendererEventListener listener) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoDebugListener(Lcom/google/android/exoplayer2/video/VideoRendererEventListener;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoDebugListener(Lcom/google/android/exoplayer2/video/VideoRendererEventListener;)V");
        player.setVideoDebugListener(listener);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoDebugListener(Lcom/google/android/exoplayer2/video/VideoRendererEventListener;)V");
    }

    public static void safedkSetVideoSurfaceView(SimpleExoPlayer player,
            SurfaceView surfaceView) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoSurfaceView(Landroid/view/SurfaceView;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoSurfaceView(Landroid/view/SurfaceView;)V");
        player.setVideoSurfaceView(surfaceView);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoSurfaceView(Landroid/view/SurfaceView;)V");
    }

    public static void safedkSetVideoSurface(SimpleExoPlayer player,
            Surface surface) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoSurface(Landroid/view/Surface;)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoSurface(Landroid/view/Surface;)V");
        player.setVideoSurface(surface);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVideoSurface(Landroid/view/Surface;)V");
    }

    public static void safedkSetVolume(SimpleExoPlayer player, float volume) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVolume(F)V");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVolume(F)V");
        player.setVolume(volume);
        instance.stopMeasure("Lcom/google/android/exoplayer2/SimpleExoPlayer;->setVolume(F)V");
    }

    public static String safedkGetUserAgent(Context context, String applicationName) {
        Logger.d("ExoPlayer|SafeDK: Call> Lcom/google/android/exoplayer2/util/Util;->getUserAgent(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // When the SDK is disabled, the user agent is whatever empty String object DexBridge
            // generates.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/util/Util;->getUserAgent(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
        String userAgent = Util.getUserAgent(context, applicationName);
        instance.stopMeasure("Lcom/google/android/exoplayer2/util/Util;->getUserAgent(Landroid/content/Context;Ljava/lang/String;)Ljava/lang/String;");
        return userAgent;
    }

    public static float safedkGetPixelWidthHeightRatio(Format format) {
        Logger.d("ExoPlayer|SafeDK: Field> Lcom/google/android/exoplayer2/Format;->pixelWidthHeightRatio:F");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // When the SDK is disabled, the ratio is 0, which makes getVideoWidth return 0.
            return 0.0F;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer",
                "Lcom/google/android/exoplayer2/Format;->pixelWidthHeightRatio:F");
        float pixelWidthHeightRatio = format.pixelWidthHeightRatio;
        instance.stopMeasure("Lcom/google/android/exoplayer2/Format;->pixelWidthHeightRatio:F");
        return pixelWidthHeightRatio;
    }

    public static int safedkGetHeight(Format format) {
        Logger.d("ExoPlayer|SafeDK: Field> Lcom/google/android/exoplayer2/Format;->height:I");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // When the SDK is disabled, the height is 0.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/Format;->height:I");
        int height = format.height;
        instance.stopMeasure("Lcom/google/android/exoplayer2/Format;->height:I");
        return height;
    }

    public static int safedkGetWidth(Format format) {
        Logger.d("ExoPlayer|SafeDK: Field> Lcom/google/android/exoplayer2/Format;->width:I");
        if (!DexBridge.isSDKEnabled("com.google.android.exoplayer")) {
            // When the SDK is disabled, the width is 0.
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.google.android.exoplayer", "Lcom/google/android/exoplayer2/Format;->width:I");
        int width = format.width;
        instance.stopMeasure("Lcom/google/android/exoplayer2/Format;->width:I");
        return width;
    }

    @Override
    public final void setVolume(float volume) {
        safedkSetVolume(this.player, volume);
    }

    @Override
    public final void seekTo(long position) {
        // Seeking, playing and pausing are all skipped once the state is terminal, so the player
        // is not driven after completion or error.
        if (this.state.isTerminal) {
            return;
        }

        safedkSeekTo(this.player, position);
    }

    @Override
    public final void setVideoUri(Uri uri) {
        // A source can only be set from IDLE, so each controller loads exactly one URI. Later
        // calls are ignored, even with a different URI.
        if (state != PlayerState.IDLE) {
            return;
        }

        // LOADING is announced before prepare starts. onVideoInputFormatChanged only accepts the
        // first format while the state is LOADING.
        this.notifyLoading();

        this.uri = uri;

        DataSource.Factory dataSourceFactory;
        // Local files are read directly. Every other scheme goes through the HTTP data source with
        // an app-specific user agent.
        if (uri.getScheme().equals("file")) {
            dataSourceFactory = safedkNewFileDataSourceFactory();
        } else {
            dataSourceFactory = safedkNewDefaultHttpDataSourceFactory(
                    safedkGetUserAgent(this.context, "BribeTra")
            );
        }
        ExtractorsFactory extractorsFactory = safedkNewDefaultExtractorsFactory();
        // This is the MediaSource representing the media to be played.
        MediaSource videoSource = safedkNewExtractorMediaSource(uri,
                dataSourceFactory,
                extractorsFactory,
                null,
                null
        );

        // Prepare the player with the source.
        safedkPrepare(player, videoSource, true, true);
    }

    @Override
    protected final void applyVideoSurface(Surface surface) {
        safedkSetVideoSurface(this.player, surface);
    }

    @Override
    public final void setVideoSurfaceView(SurfaceView videoSurfaceView) {
        safedkSetVideoSurfaceView(this.player, videoSurfaceView);
    }

    @Override
    public final void release() {
        // The base class is released first, and only then the player.
        super.release();

        // The listener is removed before release, so callbacks raised during teardown do not reach
        // a controller whose base state has already been released.
        safedkRemoveListener(this.player, this);
        safedkRelease(this.player);
    }

    @Override
    public final void stop() {
        // Stopping only clears playWhenReady. The player keeps its source and position until
        // release.
        super.stop();

        safedkSetPlayWhenReady(this.player, false);
    }

    @Override
    public final int getVideoWidth() {
        // A video format is only queried once the state is READY or later. In earlier states the
        // size is unknown, so 0 is returned.
        if (this.state == PlayerState.READY || this.state == PlayerState.STARTED || this.state == PlayerState.COMPLETED) {
            final Format format = safedkGetVideoFormat(this.player);
            // The reported width is the display width, which is the coded width scaled by the
            // pixel aspect ratio and rounded down. Example: 720 × 1.3333 = 959.98, which is
            // reported as 959. With square pixels (ratio 1.0) the coded width is returned
            // unchanged.
            return (int) Math.floor(safedkGetWidth(format) * safedkGetPixelWidthHeightRatio(format));
        }
        return 0;
    }

    @Override
    public final int getVideoHeight() {
        // This uses the same state gate as getVideoWidth. The height is returned as coded, because
        // the pixel ratio only scales the horizontal axis.
        if (this.state == PlayerState.READY || this.state == PlayerState.STARTED || this.state == PlayerState.COMPLETED) {
            final Format format = safedkGetVideoFormat(this.player);
            return safedkGetHeight(format);
        }
        return 0;
    }

    @Override
    public final String getPlayerName() {
        return "ExoPlayer2";
    }

    @Override
    public final void play() {
        if (this.state.isTerminal) {
            return;
        }

        safedkSetPlayWhenReady(this.player, true);
        // STARTED is announced right away, even if the player is still buffering. ExoPlayer begins
        // output by itself once it is ready, because playWhenReady is now set.
        this.notifyPlaying();
    }

    @Override
    public final void pause() {
        if (this.state.isTerminal) {
            return;
        }

        safedkSetPlayWhenReady(this.player, false);
    }

    @Override
    public final boolean isPlaying() {
        // Both conditions must hold. In STARTED after pause(), playWhenReady is false, so this
        // returns false even though the state has not changed.
        return this.state == PlayerState.STARTED && safedkGetPlayWhenReady(this.player);
    }

    @Override
    public final long getPosition() {
        // A live position is read only while playing. Once COMPLETED, the duration is returned, so
        // progress reads as full at the end. Any other state returns 0.
        if (this.state == PlayerState.STARTED) {
            return safedkGetCurrentPosition(this.player);
        } else if (this.state == PlayerState.COMPLETED) {
            return safedkGetDuration(this.player);
        }
        return 0;
    }

    // ExoPlayer.EventListener

    @Override
    public final void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public final void onPlayerError(ExoPlaybackException e) {
        // Every callback body is wrapped in a try block, so an exception from the state machine is
        // logged and reported instead of propagating back into ExoPlayer's listener dispatch.
        try {
            this.notifyError(new PlayerErrorEvent(
                    this,
                    this.uri,
                    e
            ));
        } catch (Throwable t) {
            AdLogger.error("ExoPlayer2PlayerController.onPlayerError", t);
            ErrorReportingHelper.report("ExoPlayer2PlayerController.onPlayerError", t);
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            // STATE_READY can repeat, for example after buffering during playback. onPlaybackReady
            // ignores it unless the state is still LOADED.
            if (playbackState == ExoPlayer.STATE_READY) {
                this.onPlaybackReady();
            }

            // STATE_ENDED maps directly to COMPLETED. After that, getPosition reports the
            // duration.
            if (playbackState == ExoPlayer.STATE_ENDED) {
                this.notifyCompleted();
            }
        } catch (Throwable t) {
            AdLogger.error("ExoPlayer2PlayerController.onPlayerStateChanged", t);
            ErrorReportingHelper.report("ExoPlayer2PlayerController.onPlayerStateChanged", t);
        }
    }

    public final void onPositionDiscontinuity() {

    }

    public final void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public final void onTracksChanged(
            TrackGroupArray trackGroups,
            TrackSelectionArray trackSelections
    ) {

    }

    // VideoRendererEventListener

    @Override
    public final void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public final void onVideoDecoderInitialized(
            String decoderName,
            long initializedTimestampMs,
            long initializationDurationMs
    ) {

    }

    @Override
    public final void onVideoInputFormatChanged(Format format) {
        try {
            // Only the first format seen while LOADING counts as proof that the video exists.
            // Later format changes, for example after a track switch, arrive in other states and
            // are ignored, so notifyLoaded fires at most once per load.
            if (this.state != PlayerState.LOADING) {
                return;
            }

            // once we've got the Format for the first time, we know the video exist
            if (format != null) {
                this.notifyLoaded();
                this.onPlaybackReady();
            }
        } catch (Throwable t) {
            AdLogger.error("ExoPlayer2PlayerController.onVideoInputFormatChanged", t);
            ErrorReportingHelper.report("ExoPlayer2PlayerController.onVideoInputFormatChanged", t);
            // Unlike the other callbacks, a failure here is also reported as a player error.
            // Without it, a load that throws would stay in LOADING with nothing telling the
            // caller.
            this.notifyError(new PlayerErrorEvent(this, this.uri, t));
        }
    }

    @Override
    public final void onDroppedFrames(int count, long elapsedMs) {

    }

    @Override
    public final void onVideoSizeChanged(
            int width,
            int height,
            int unappliedRotationDegrees,
            float pixelWidthHeightRatio
    ) {

    }

    @Override
    public final void onRenderedFirstFrame(Surface surface) {

    }

    @Override
    public final void onVideoDisabled(DecoderCounters counters) {

    }
}
