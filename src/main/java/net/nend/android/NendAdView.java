package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import net.nend.android.internal.AdResponse;
import net.nend.android.internal.model.presenter.loader.AdListener;
import net.nend.android.internal.presenter.AdPresenter;
import net.nend.android.internal.ui.views.AdSwitcherView;

/**
 * The banner view. loadAd() requests the spot's ad, shows it and, while the view is attached to a
 * window, requests the next one after the refresh interval the server gave.
 */
public class NendAdView extends FrameLayout implements AdListener, AdSwitcherView.AdListener {

    public enum NendError {
        AD_SIZE_TOO_LARGE, INVALID_RESPONSE_TYPE, FAILED_AD_REQUEST, FAILED_AD_DOWNLOAD
    }

    private final AdPresenter presenter;
    private final AdSwitcherView switcher;
    /**
     * Main looper, so reloads run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    /**
     * Set by the first answer: from then on the banner reloads while it is attached to a window.
     */
    private boolean reloading;

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        presenter = new AdPresenter(context, spotId, apiKey, getResources().getDisplayMetrics());
        presenter.setListener(this);
        switcher = new AdSwitcherView(context);
        addView(switcher);
    }

    /**
     * @param listener hears whether each ad was shown, or why not
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // A manual load cancels the queued reload, so two are never pending.
        handler.removeCallbacks(reload);
        presenter.loadAd();
    }

    @Override
    public void onReceiveAd() {
        float density = getResources().getDisplayMetrics().density;
        // The server's size is in dp; multiplying by density truncates. For example, 320 x 50 at
        // density 1.5 gives 480 x 75 px.
        switcher.setLayoutParams(new LayoutParams((int) (presenter.getWidth() * density),
                (int) (presenter.getHeight() * density), Gravity.CENTER));
        switcher.loadAd(new AdResponse.Builder()
                .setResponseType(presenter.getAdType())
                .setImagePath(presenter.getImagePath())
                .setVideoPath(presenter.getVideoPath())
                .setHtmlContent(presenter.getHtmlContent())
                .setLinkUrl(presenter.getLinkUrl())
                .setSize(presenter.getWidth(), presenter.getHeight())
                .setRefreshInterval(presenter.getRefreshInterval())
                .setTitle(presenter.getTitle())
                .setDescription(presenter.getDescription())
                .setVideo(presenter.isVideo())
                .build(), this);
        // The reload is queued before the switcher reports, so a failed download still reloads.
        scheduleReload();
    }

    @Override
    public void onFailedToReceiveAd(NendError error) {
        if (listener != null) {
            listener.onFailedToReceiveAd(error);
        }
        // A failed request is retried after the same interval.
        scheduleReload();
    }

    private void scheduleReload() {
        handler.removeCallbacks(reload);
        reloading = true;
        // When detached nothing is queued. Attaching again queues a full interval.
        if (isAttachedToWindow()) {
            // The interval is in seconds, so 60 gives 60000 ms. The long multiply keeps large
            // values from overflowing.
            handler.postDelayed(reload, presenter.getRefreshInterval() * 1000L);
        }
    }

    @Override
    public void onSuccess() {
        if (listener != null) {
            listener.onReceiveAd();
        }
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onFailedToReceiveAd(NendError.FAILED_AD_DOWNLOAD);
        }
    }

    /**
     * The switcher opens the click URL itself.
     */
    @Override
    public void onClickAd() {
    }

    /**
     * An image is shown only if it has the ad's proportions.
     */
    @Override
    public boolean onValidation(int width, int height) {
        // Cross-multiplied in long, so there is no division rounding or int overflow. For example,
        // 640 x 100 matches 320 x 50 because 640 * 50 == 100 * 320.
        return (long) width * presenter.getHeight() == (long) height * presenter.getWidth();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first answer, attaching does not start a load.
        if (reloading) {
            scheduleReload();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops reloads but keeps reloading set, so the next attach resumes them.
        handler.removeCallbacks(reload);
    }
}
