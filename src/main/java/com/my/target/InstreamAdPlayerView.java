/*
 * Plays an in-stream video ad inside a frame that holds a single texture view, using one player
 * that is created on first play and reused after that. Commands such as play, pause, resume, stop,
 * volume and destroy go from the interface methods through their Impl counterparts to that player.
 * The player calls the notify methods on this view, and those become AdPlayerListener callbacks;
 * the started and paused flags drop repeated start and resume events. The placeholder size from
 * the latest play call is state shared with onMeasureImpl, which uses it to fit the view to that
 * aspect ratio. The constructors pass through private overloads in a fixed order, and each level
 * logs and measures itself.
 */
package com.my.target;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.my.target.instreamads.InstreamAdPlayer;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Video ad player view: a FrameLayout holding one centered VideoTextureView that is driven by a
 * lazily created ExoVideoPlayer. Each public entry point logs the call and returns a default
 * when the "com.my.target" SDK is disabled. Otherwise it measures the call and delegates to the
 * matching *Impl method.
 */
public class InstreamAdPlayerView extends FrameLayout implements VideoPlayer.PlayerListener, InstreamAdPlayer {

	/**
	 * Width and height from the latest playAdVideoImpl call. Both stay 0 until then, and while
	 * either is 0, onMeasureImpl passes the incoming measure specs through unchanged.
	 */
	private int placeholderWidth;
	private int placeholderHeight;
	/**
	 * Reset by every playAdVideoImpl call and set only after onAdVideoStarted is delivered, so
	 * each play reports its start at most once. If no listener is set when a start event arrives,
	 * the flag stays false and a later start event is still reported.
	 */
	private boolean started;
	/**
	 * Set by notifyPausedImpl and cleared by notifyResumedImpl, so a resume reaches the listener
	 * only after a pause. playAdVideoImpl does not reset it.
	 */
	private boolean paused;

	/**
	 * The texture view the player renders into. It is assigned only when the SDK is enabled at
	 * construction, so in the disabled case it stays null.
	 */
	@NonNull
	private VideoTextureView placeholderView;

	@Nullable
	private InstreamAdPlayer.AdPlayerListener listener;

	/**
	 * Built on the first playAdVideoImpl call and reused after that; setVideoPlayerImpl can also
	 * replace it. Every command method checks it for null, so commands sent before the first play
	 * do nothing.
	 */
	@Nullable
	private ExoVideoPlayer videoPlayer;

	public InstreamAdPlayerView(@NonNull Context context) {
        // Passing a StartTimeStats selects the private overload, which starts this constructor's
        // measurement before delegating. This stopMeasure runs only after every deeper constructor
        // has returned, so the measurements nest and the innermost one stops first.
        this(context, logConstructor("myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;-><init>(Landroid/content/Context;)V");
    }

    public InstreamAdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The one-argument constructor also arrives here, passing null attributes.
        this(context, attrs, logConstructor("myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public InstreamAdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The two-argument constructor arrives here with defStyleAttr set to 0.
        this(context, attrs, defStyleAttr, logConstructor("myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    @VisibleForTesting
    InstreamAdPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, @NonNull VideoTextureView videoTextureView) {
        // This is the last public level. The StartTimeStats returned by logConstructor selects the
        // private overload that decides whether the SDK is enabled.
        this(context, attrs, defStyleAttr, videoTextureView, logConstructor("myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;ILcom/my/target/fn;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;ILcom/my/target/fn;)V");
    }

    /**
     * The StartTimeStats parameter is never read; it only gives this overload a distinct
     * signature, so the public constructor can reach it.
     */
    @SuppressWarnings("unused")
    private InstreamAdPlayerView(Context context, StartTimeStats startTimeStats) {
        // The measurement starts inside the this(...) argument because a constructor call must be
        // the first statement. contextAfterMeasure returns the same context it received.
        this(contextAfterMeasure(context,
                "myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;)V",
                "com.my.target|Lcom/my/target/fk;-><init>(Landroid/content/Context;)V"), (AttributeSet) null);
    }

    @SuppressWarnings("unused")
    private InstreamAdPlayerView(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
        this(contextAfterMeasure(context,
                "myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V",
                "com.my.target|Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"), attrs, 0);
    }

    @SuppressWarnings("unused")
    private InstreamAdPlayerView(Context context, AttributeSet attrs, int defStyleAttr, StartTimeStats startTimeStats) {
        // The texture view is created here, before the innermost constructor checks whether the
        // SDK is enabled, so it is built even when it will never be added.
        this(contextAfterMeasure(context,
                "myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
                "com.my.target|Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"), attrs, defStyleAttr, new VideoTextureView(context));
    }

    @SuppressWarnings("unused")
    private InstreamAdPlayerView(Context context, AttributeSet attrs, int defStyle, VideoTextureView videoTextureView, StartTimeStats startTimeStats) {
        // The boolean from startConstructorMeasure selects the innermost overload and is also the
        // enabled flag that overload tests.
        this(context, attrs, defStyle, videoTextureView, startConstructorMeasure(
                "myTarget|SafeDK: Execution> Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;ILcom/my/target/fn;)V",
                "com.my.target|Lcom/my/target/fk;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;ILcom/my/target/fn;)V"));
    }

    // When the SDK is disabled the view is left empty, without the placeholder.
    private InstreamAdPlayerView(Context context, AttributeSet attrs, int defStyle, VideoTextureView videoTextureView, boolean sdkEnabled) {
        super(context, attrs, defStyle);
        if (!sdkEnabled) {
            return;
        }
        this.placeholderView = videoTextureView;

        // MATCH_PARENT width with CENTER gravity spans the frame horizontally and centers the
        // texture view vertically. The view's own measurement decides its height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // With a null view, no child is added and placeholderView stays null.
        if (videoTextureView != null) {
            addView(videoTextureView, layoutParams);
        }
    }

    // Logs a public constructor call before it delegates to its measured counterpart.
    private static StartTimeStats logConstructor(String logMessage) {
        Logger.d(logMessage);
        return StartTimeStats.getInstance();
    }

    // Logs a constructor call and starts measuring it; returns whether the SDK is enabled.
    private static boolean startConstructorMeasure(String logMessage, String signature) {
        Logger.d(logMessage);
        return DexBridge.startMeasureIfSDKEnabled(signature);
    }

    // Same as startConstructorMeasure for constructors that only delegate; hands the context through.
    private static Context contextAfterMeasure(Context context, String logMessage, String signature) {
        startConstructorMeasure(logMessage, signature);
        return context;
    }

	/**
	 * Returns the player's duration unchanged, or 0 before the first play.
	 */
	public float getAdVideoDurationImpl() {
		if (videoPlayer != null){
			return videoPlayer.getDuration();
		}
		return 0;
	}

	/**
	 * Divides the player's position by 1000, the reverse of the scaling in
	 * playAdVideoWithSeekImpl: a reported 2500 becomes 2.5. Returns 0 before the first play.
	 */
	public float getAdVideoPositionImpl() {
		if (videoPlayer != null){
			return videoPlayer.getPosition() / 1000.f;
		}
		return 0;
	}

	@Nullable
	public InstreamAdPlayer.AdPlayerListener getAdPlayerListenerImpl() {
		return listener;
	}

	public void setAdPlayerListenerImpl(InstreamAdPlayer.AdPlayerListener adPlayerListener) {
		this.listener = adPlayerListener;
	}

	/**
	 * Stores the placeholder size for onMeasureImpl and clears started so this play can report its
	 * start once. It then passes the size to the texture view before handing that view to the
	 * player.
	 */
	public void playAdVideoImpl(Uri uri, int placeholderWidth, int placeholderHeight) {
		this.placeholderWidth = placeholderWidth;
		this.placeholderHeight = placeholderHeight;
		this.started = false;
		// The player is created and registered with this view as its listener only once. Later
		// plays reuse it with the listener already set.
		if(videoPlayer == null) {
			videoPlayer = ExoVideoPlayer.create(getContext());
			videoPlayer.setListener(this);
		}
		placeholderView.setPlaceholderSize(placeholderWidth, placeholderHeight);
		videoPlayer.play(uri, placeholderView);
	}

    /**
     * Calls the public playAdVideo, not its Impl, so the play goes through its own enabled check
     * and a nested measurement. The seek comes after the play has created the player, and the
     * position is scaled by 1000, so 1.5 becomes 1500.
     */
    public void playAdVideoWithSeekImpl(Uri uri, int placeholderWidth, int placeholderHeight, float videoPosition) {
        playAdVideo(uri, placeholderWidth, placeholderHeight);
        if(videoPlayer != null) videoPlayer.seekTo((long) (videoPosition*1000.f));
    }

	/**
	 * Like the other commands that follow, this does nothing before the first play.
	 */
	public void pauseAdVideoImpl() {
		if(videoPlayer != null) videoPlayer.pause();
	}

	public void resumeAdVideoImpl() {
		if(videoPlayer != null) videoPlayer.resume();
	}

	public void stopAdVideoImpl() {
		if(videoPlayer != null) videoPlayer.stop();
	}

    public void destroyImpl() {
        if(videoPlayer != null) videoPlayer.destroy();
    }

    public void setVolumeImpl(float volume) {
        if(videoPlayer != null) videoPlayer.setVolume(volume);
    }

	/**
	 * Each notify method below ignores the event when no listener is set, except for the flag
	 * changes noted on them.
	 */
	public void notifyStoppedImpl() {
		if(listener != null) {
			listener.onAdVideoStopped();
		}
	}

	/**
	 * Example: a start event arrives with no listener, so nothing is delivered and started stays
	 * false. A listener is set, and the next start event is delivered and sets the flag. Any
	 * further start events before the next play are dropped.
	 */
	public void notifyStartedImpl() {
		if(!started){
			if(listener != null) {
				listener.onAdVideoStarted();
				started = true;
			}
		}
	}

	public void notifyVolumeChangedImpl(float volume) {
		if(listener != null) {
			listener.onVolumeChanged(volume);
		}
	}

	/**
	 * Idle events are accepted and dropped.
	 */
	public void notifyIdleImpl() {
	}

	/**
	 * The flag is set even with no listener, so a resume that follows is still matched to this
	 * pause.
	 */
	public void notifyPausedImpl() {
		paused = true;
		if(listener != null) {
			listener.onAdVideoPaused();
		}
	}

	public void notifyErrorImpl(String message) {
		if(listener != null) listener.onAdVideoError(message);
	}

	/**
	 * Only the first resume after a pause counts. A repeated resume, or a resume with no earlier
	 * pause, is ignored. The flag is cleared even when no listener received the event.
	 */
	public void notifyResumedImpl() {
		if(paused) {
			if(listener != null) {
				listener.onAdVideoResumed();
			}
			paused = false;
		}
	}

	/**
	 * Completion does not reset started. The next playAdVideoImpl call does that.
	 */
	public void onCompleteImpl(){
		if(listener != null) listener.onAdVideoCompleted();
	}

	@NonNull
	public View getViewImpl() {
		return this;
	}

	@VisibleForTesting
	int getPlaceholderHeightImpl() {
		return placeholderHeight;
	}

	@VisibleForTesting
	int getPlaceholderWidthImpl() {
		return placeholderWidth;
	}

	@VisibleForTesting
	void setVideoPlayerImpl(ExoVideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}

	/**
	 * Size-change events are dropped; the view sizes itself from the placeholder size in
	 * onMeasureImpl.
	 */
	public void notifySizeChangedImpl(float width, float height) {
	}

	/**
	 * Replaces both specs with exact sizes that keep the placeholder's aspect ratio within the
	 * incoming limits, then lets FrameLayout measure with them.
	 */
	protected void onMeasureImpl(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// UNSPECIFIED is handled as an upper bound only in this local calculation. Its size is
		// often 0, and the size > 0 checks below then skip clamping on that side.
		if(widthMode == MeasureSpec.UNSPECIFIED) widthMode = MeasureSpec.AT_MOST;
		if(heightMode == MeasureSpec.UNSPECIFIED) heightMode = MeasureSpec.AT_MOST;

		// With no placeholder size yet, the original specs go to super untouched, UNSPECIFIED
		// modes included.
		if(placeholderHeight != 0 && placeholderWidth != 0) {

			float ratio = placeholderWidth / (float) placeholderHeight;

			float viewRatio = 0f;
			// When heightSize is 0, viewRatio stays 0, ratio < viewRatio is false, and the
			// width-driven branch is taken. For example, a width and height that are both
			// UNSPECIFIED with size 0 measure as 0x0.
			if(heightSize != 0) viewRatio = widthSize / (float) heightSize;

			int finalWidth;
			int finalHeight;

			if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
				// Respect exact sizes if both width and height are exact.
				finalWidth = widthSize;
				finalHeight = heightSize;
			} else if(widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
				// Both sizes are upper bounds: fit by height when the video is narrower than the view, else by width.
				if(ratio < viewRatio) {

					finalHeight = heightSize;
					finalWidth = (int) Math.round(finalHeight * ratio);

					// ensure final width also fits max constraints.
					if(widthSize > 0 && finalWidth > widthSize) {
						finalWidth = widthSize;
						finalHeight = (int) Math.round(finalWidth / ratio);
					}
				} else {
					finalWidth = widthSize;
					finalHeight = (int) Math.round(finalWidth / ratio);

					// ensure final height also fits max constraints.
					if(heightSize > 0 && finalHeight > heightSize) {
						finalHeight = heightSize;
						finalWidth = (int) Math.round(finalHeight * ratio);
					}
				}
			} else if(widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
				// Fit by height. Overflow bounds can be achieved by width.
				finalHeight = heightSize;

				// Example: ratio 2.0, width AT_MOST 1000 and height EXACTLY 800 give a width of
				// 1600, which exceeds 1000. The result is clamped to 1000x500, so the exact height
				// is not kept.
				finalWidth = (int) Math.round(finalHeight * ratio);

				// ensure final width also fits max constraint.
				if(widthSize > 0 && finalWidth > widthSize) {
					finalWidth = widthSize;
					finalHeight = (int) Math.round(finalWidth / ratio);
				}
			} else if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST) {
				// Fit by width. Overflow bounds can be achieved by height.
				finalWidth = widthSize;
				// Example: ratio 2.0, width EXACTLY 600 and height AT_MOST 200 give a height of
				// 300, which exceeds 200. The result becomes 400x200, so the exact width is not
				// kept.
				finalHeight = (int) Math.round(finalWidth / ratio);

				// ensure final height also fits max constraint.
				if(heightSize > 0 && finalHeight > heightSize) {
					finalHeight = heightSize;
					finalWidth = (int) Math.round(finalHeight * ratio);
				}
			} else {
				finalWidth = 0;
				finalHeight = 0;
			}

			// Both specs become EXACTLY, so FrameLayout measures its child against the computed
			// box rather than the parent's limits.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
		}


		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void notifyResumed() {
		// Every overridden method from here to the end follows the same pattern: log the fixed
		// signature, return early or with a fallback when the "com.my.target" SDK is disabled, and
		// otherwise wrap the Impl call in startMeasure and stopMeasure with that same signature.
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->A()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->A()V");
            
		// If the SDK is disabled, this is skipped, so paused stays set.
		notifyResumedImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->A()V");
	}

	@Override
	public void notifyIdle() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->B()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->B()V");
            
		notifyIdleImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->B()V");
	}

	@Override
	public void notifySizeChanged(float width, float height) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->a(FF)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->a(FF)V");
            
		notifySizeChangedImpl(width, height);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->a(FF)V");
	}

	@Override
	public void notifyError(String message) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->d(Ljava/lang/String;)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->d(Ljava/lang/String;)V");
            
		notifyErrorImpl(message);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->d(Ljava/lang/String;)V");
	}

	@Override
	public void destroy() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->destroy()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->destroy()V");
            
		destroyImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->destroy()V");
	}

	@Override
	public void notifyVolumeChanged(float volume) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->e(F)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->e(F)V");
            
		notifyVolumeChangedImpl(volume);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->e(F)V");
	}

	@Override
	@Nullable
	public InstreamAdPlayer.AdPlayerListener getAdPlayerListener() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->getAdPlayerListener()Lcom/my/target/instreamads/InstreamAdPlayer$AdPlayerListener;");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, callers get null even if a listener was stored earlier.
            return null;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->getAdPlayerListener()Lcom/my/target/instreamads/InstreamAdPlayer$AdPlayerListener;");
            
		InstreamAdPlayer.AdPlayerListener result = getAdPlayerListenerImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->getAdPlayerListener()Lcom/my/target/instreamads/InstreamAdPlayer$AdPlayerListener;");
		return result;
	}

	@Override
	public float getAdVideoDuration() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->getAdVideoDuration()F");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, this returns 0 without asking the player.
            return 0.F;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->getAdVideoDuration()F");
            
		float result = getAdVideoDurationImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->getAdVideoDuration()F");
		return result;
	}

	@Override
	public float getAdVideoPosition() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->getAdVideoPosition()F");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            // Same zero fallback as for the duration.
            return 0.F;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->getAdVideoPosition()F");
            
		float result = getAdVideoPositionImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->getAdVideoPosition()F");
		return result;
	}

	@VisibleForTesting
	int getPlaceholderHeight() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->getPlaceholderHeight()I");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return 0;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->getPlaceholderHeight()I");
            
		int result = getPlaceholderHeightImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->getPlaceholderHeight()I");
		return result;
	}

	@VisibleForTesting
	int getPlaceholderWidth() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->getPlaceholderWidth()I");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return 0;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->getPlaceholderWidth()I");
            
		int result = getPlaceholderWidthImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->getPlaceholderWidth()I");
		return result;
	}

	@Override
	@NonNull
	public View getView() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->getView()Landroid/view/View;");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, this returns a new, empty View on the application context
            // instead of this frame, so callers still get a non-null view.
            return new View(SafeDK.getInstance().getApplicationContext());
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->getView()Landroid/view/View;");
            
		View result = getViewImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->getView()Landroid/view/View;");
		return result;
	}

	@Override
	public void onComplete() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->onComplete()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->onComplete()V");
            
		onCompleteImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->onComplete()V");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->onMeasure(II)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            // When the SDK is disabled, FrameLayout still measures its children, and
            // setMeasuredDimension then overrides the result, so the view takes no space.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(0, 0);
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->onMeasure(II)V");
            
		onMeasureImpl(widthMeasureSpec, heightMeasureSpec);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->onMeasure(II)V");
	}

	@Override
	public void pauseAdVideo() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->pauseAdVideo()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->pauseAdVideo()V");
            
		pauseAdVideoImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->pauseAdVideo()V");
	}

	@Override
	public void playAdVideo(@NonNull Uri uri, int placeholderWidth, int placeholderHeight) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->playAdVideo(Landroid/net/Uri;II)V");
		// When the SDK is disabled, nothing is stored: the placeholder size, the started flag and
		// the player stay as they were.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->playAdVideo(Landroid/net/Uri;II)V");
            
		playAdVideoImpl(uri, placeholderWidth, placeholderHeight);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->playAdVideo(Landroid/net/Uri;II)V");
	}

	@Override
	public void playAdVideo(@NonNull Uri uri, int placeholderWidth, int placeholderHeight, float videoPosition) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->playAdVideo(Landroid/net/Uri;IIF)V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->playAdVideo(Landroid/net/Uri;IIF)V");
            
		// Inside, playAdVideoWithSeekImpl calls the three-argument playAdVideo, whose measurement
		// runs nested in this one.
		playAdVideoWithSeekImpl(uri, placeholderWidth, placeholderHeight, videoPosition);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->playAdVideo(Landroid/net/Uri;IIF)V");
	}

	@Override
	public void resumeAdVideo() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->resumeAdVideo()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->resumeAdVideo()V");
            
		resumeAdVideoImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->resumeAdVideo()V");
	}

	@Override
	public void setAdPlayerListener(@Nullable AdPlayerListener adPlayerListener) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->setAdPlayerListener(Lcom/my/target/instreamads/InstreamAdPlayer$AdPlayerListener;)V");
		// When the SDK is disabled, the new listener is not stored, so a later enabled session
		// keeps the one set before.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->setAdPlayerListener(Lcom/my/target/instreamads/InstreamAdPlayer$AdPlayerListener;)V");
            
		setAdPlayerListenerImpl(adPlayerListener);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->setAdPlayerListener(Lcom/my/target/instreamads/InstreamAdPlayer$AdPlayerListener;)V");
	}

	@VisibleForTesting
	void setVideoPlayer(@Nullable ExoVideoPlayer videoPlayer) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->setVideoPlayer(Lcom/my/target/hs;)V");
		// Test hook; when the SDK is disabled, the current player is kept.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->setVideoPlayer(Lcom/my/target/hs;)V");
            
		setVideoPlayerImpl(videoPlayer);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->setVideoPlayer(Lcom/my/target/hs;)V");
	}

	@Override
	public void setVolume(float volume) {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->setVolume(F)V");
		// When the SDK is disabled, the volume is not passed on, and before the first play it is
		// dropped by setVolumeImpl's null check.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->setVolume(F)V");
            
		setVolumeImpl(volume);
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->setVolume(F)V");
	}

	@Override
	public void stopAdVideo() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->stopAdVideo()V");
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->stopAdVideo()V");
            
		stopAdVideoImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->stopAdVideo()V");
	}

	@Override
	public void notifyStopped() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->x()V");
		// When the SDK is disabled, the stop event never reaches the listener.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->x()V");
            
		notifyStoppedImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->x()V");
	}

	@Override
	public void notifyStarted() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->y()V");
		// When the SDK is disabled, the start event is lost and started stays unchanged, so a
		// later start event can still be reported.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->y()V");
            
		notifyStartedImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->y()V");
	}

	@Override
	public void notifyPaused() {
		Logger.d("myTarget|SafeDK: Execution> Lcom/my/target/fk;->z()V");
		// When the SDK is disabled, paused is not set, so a resume that follows is not forwarded
		// either.
		if (!DexBridge.isSDKEnabled("com.my.target")) {
            return;
        }
		StartTimeStats.getInstance().startMeasure("com.my.target","Lcom/my/target/fk;->z()V");
            
		notifyPausedImpl();
		StartTimeStats.getInstance().stopMeasure("Lcom/my/target/fk;->z()V");
	}
}
