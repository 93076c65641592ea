/*
 * Requests an ad in the background, keeps the fields of the latest applied response and hands them
 * out through getters. loadAd submits a task to the shared AsyncLoader with this presenter as its
 * handler, which offers getRequestUrl for the request and makeResponse for turning the returned
 * bytes into an AdResponse; the load callback passes the result to handleResponse. handleResponse
 * checks the ad size against the display, copies fields by response type and notifies the weakly
 * held listener. The loadTask field is the shared state that allows only one load at a time and
 * lets it be cancelled.
 */
package net.nend.android.internal.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

import net.nend.android.NendAdView;
import net.nend.android.internal.AdResponse;
import net.nend.android.internal.connection.ad.AdRequest;
import net.nend.android.internal.connection.ad.AdResponseParser;
import net.nend.android.internal.model.presenter.loader.AdListener;
import net.nend.android.internal.model.presenter.loader.AdLoader;
import net.nend.android.internal.utilities.AgentInfo;
import net.nend.android.internal.utilities.AsyncLoader;
import net.nend.android.internal.utilities.ErrorLogger;
import net.nend.android.internal.utilities.IntervalConverter;
import net.nend.android.internal.utilities.LogMessage;

/**
 * Default AdLoader
 * Requests ad and returns values for setting to AdView.
 */
public final class AdPresenter implements AdLoader, AsyncLoader.ResponseHandler<AdResponse> {

    /**
     * Used to build the request, read the user agent and create a parser for every response.
     */
    private final Context context;

    /**
     * Its density and pixel size decide whether an ad fits the screen in handleResponse.
     */
    private DisplayMetrics displayMetrics;
    private final AdRequest adRequest;

    @NonNull
    private final String userAgent;

    /**
     * Fields from here to video hold the last applied response; before any response they keep
     * these defaults, such as a 320 by 50 size, and each apply method overwrites its own subset.
     */
    private AdResponse.ResponseType adType = AdResponse.ResponseType.NONE;
    private String imagePath = null;
    private String videoPath = null;
    private String htmlContent = null;
    private String linkUrl = null;
    private int width = 320;
    private int height = 50;
    /**
     * HTML responses do not update this, so an HTML ad keeps the interval from the previous banner
     * or video response, or 60 if there was none.
     */
    private int refreshInterval = 60;
    private String title;
    private String description;
    private boolean video;

    /**
     * Held weakly so the presenter does not keep the listener alive; it is null before setListener
     * and after clearListener.
     */
    private WeakReference<AdListener> listenerRef = null;

    /**
     * Null until the first loadAd; methods copy it into a local so a concurrent reassignment
     * cannot change it between the null check and the call.
     */
    private Future<AdResponse> loadTask;

    // Stays true, so assertions are skipped, unless the SDK is enabled and the JVM has them on
    private static boolean assertionsDisabled;

    static {
        // Set before the SDK check so that, if the SDK is off, every assertion in this class is
        // skipped and failures are reported as on a device.
        assertionsDisabled = true;
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/b/a/a;-><clinit>()V");
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/b/a/a;-><clinit>()V");
            initAssertionStatus();
            instance.stopMeasure("Lnet/nend/android/internal/b/a/a;-><clinit>()V");
        }
    }

    static void initAssertionStatus() {
        // When assertions are wanted for this class, assertionsDisabled becomes false and the
        // AssertionError branches below run.
        assertionsDisabled = !AdPresenter.class.desiredAssertionStatus();
    }

    /**
     * @param context a context
     * @param spotId the spot ID
     * @param apiKey the API key
     * @param displayMetrics a display metrics
     */
    public AdPresenter(
            @NonNull Context context, int spotId, @NonNull String apiKey, @NonNull DisplayMetrics displayMetrics) {
        this.context = context;
        this.displayMetrics = displayMetrics;
        adRequest = new AdRequest(this.context, spotId, apiKey);
        // Computed once; every request URL built later reuses this value.
        userAgent = AgentInfo.getUserAgent(this.context);
    }

    @Override
    public AdResponse.ResponseType getAdType() {
        return adType;
    }

    @Nullable
    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Nullable
    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    @Nullable
    public String getHtmlContent() {
        return htmlContent;
    }

    @Nullable
    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getRefreshInterval() {
        return refreshInterval;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isVideo() {
        return video;
    }

    @NonNull
    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public boolean isRequestDone() {
        Future<AdResponse> loadTask = this.loadTask;
        // True before the first load, and after a load finishes or is cancelled.
        return loadTask == null || loadTask.isDone();
    }

    @Override
    public boolean loadAd() {
        // A second call while a load is pending returns false and leaves the running task
        // untouched.
        if (isRequestDone()) {
            this.loadTask = AsyncLoader.getInstance().load(
                    new AsyncLoader.LoadTask<>(this), new AsyncLoader.LoadCallback<AdResponse>() {
                        @Override
                        public void onLoaded(AdResponse result, Exception ex) {
                            // Every outcome goes to handleResponse, where a null result is
                            // reported as FAILED_AD_REQUEST.
                            handleResponse(result);
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void cancelLoad() {
        Future<AdResponse> loadTask = this.loadTask;
        if (loadTask != null) {
            // A cancelled Future reports isDone as true, so loadAd can start a new load right
            // after this.
            loadTask.cancel(true);
        }
    }

    @Nullable
    public AdListener getListener() {
        WeakReference<AdListener> listenerRef = this.listenerRef;
        // Null also when the listener has been garbage collected, so callers must check before
        // use.
        return listenerRef != null ? listenerRef.get() : null;
    }

    @Override
    public void setListener(@NonNull AdListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void clearListener() {
        this.listenerRef = null;
    }

    /**
     * Return Url for ad delivery request.
     *
     * @return Url
     */
    @NonNull
    @Override
    public String getRequestUrl() {
        // Built from the spot ID and API key held by adRequest together with the cached user
        // agent.
        return adRequest.buildUrl(userAgent);
    }

    /**
     * Parse response
     *
     * @param response from server
     * @return parsed ad response.
     */
    @Nullable
    public AdResponse parseResponse(@Nullable byte[] response) {
        // Null bytes give a null response, which handleResponse reports as a failed request.
        if(response == null) return null;
        try {
            // The bytes are decoded as UTF-8, and a new parser is made for each response.
            return new AdResponseParser(context).parse(new String(response, "UTF-8"));
        } catch (Exception e) {
            // With assertions on, a parse failure throws instead of being logged and returning
            // null.
            if (!assertionsDisabled) {
                throw new AssertionError();
            }
            ErrorLogger.log(LogMessage.PARSE_ERROR, e);
            return null;
        }
    }

    @Nullable
    @Override
    public AdResponse makeResponse(@Nullable byte[] response) {
        return parseResponse(response);
    }

    /**
     * Set response values to this presenter.
     *
     * @param adResponse ad response
     */
    private void handleResponse(@Nullable AdResponse adResponse) {
        AdListener listener = getListener();
        if (adResponse != null) {
            // For example, density 2.0 turns a 320 by 50 ad into 640 by 100 pixels; it fits a
            // 720-pixel-wide screen, but on a 600-pixel-wide screen 640 exceeds the width, so
            // AD_SIZE_TOO_LARGE is sent.
            float scale = displayMetrics.density;
            float scaledAdWidth = adResponse.getWidth() * scale;
            float scaledAdHeight = adResponse.getHeight() * scale;
            boolean adSizeQualified = true;
            if (scaledAdWidth / 2 > displayMetrics.widthPixels || scaledAdHeight / 2 > displayMetrics.heightPixels
                    || scaledAdWidth > displayMetrics.widthPixels || scaledAdHeight > displayMetrics.heightPixels) {
                adSizeQualified = false;
                if (listener != null) {
                    listener.onFailedToReceiveAd(NendAdView.NendError.AD_SIZE_TOO_LARGE);
                }
            }
            // The response is still applied when the size check failed; only the success callback
            // is skipped.
            switch (adResponse.getResponseType()) {
                case BANNER:
                    applyBannerResponse(adResponse);
                    break;
                case HTML:
                    applyHtmlResponse(adResponse);
                    break;
                case VIDEO:
                    applyVideoResponse(adResponse);
                    break;
                // Any other type, such as NONE, leaves all fields unchanged; if the size check had
                // already failed, the listener receives two errors.
                default:
                    if (!assertionsDisabled) {
                        throw new AssertionError();
                    }
                    if (listener != null) listener.onFailedToReceiveAd(NendAdView.NendError.INVALID_RESPONSE_TYPE);
                    return;
            }
            // Success is reported only when the size check passed and a known type was applied.
            if (listener != null && adSizeQualified) listener.onReceiveAd();
        } else {
            if (listener != null) listener.onFailedToReceiveAd(NendAdView.NendError.FAILED_AD_REQUEST);
        }
    }

    private void applyBannerResponse(AdResponse adResponse) {
        if (!assertionsDisabled && adResponse == null) {
            throw new AssertionError();
        }
        // A banner sets every field and clears htmlContent, so getters never mix banner values
        // with an earlier HTML ad.
        adType = AdResponse.ResponseType.BANNER;
        // The server's value goes through IntervalConverter before it is stored.
        refreshInterval = IntervalConverter.convert(adResponse.getRefreshInterval());
        imagePath = adResponse.getImagePath();
        videoPath = adResponse.getVideoPath();
        linkUrl = adResponse.getLinkUrl();
        height = adResponse.getHeight();
        width = adResponse.getWidth();
        title = adResponse.getTitle();
        description = adResponse.getDescription();
        video = adResponse.isVideo();
        htmlContent = null;
    }

    private void applyHtmlResponse(AdResponse adResponse) {
        if (!assertionsDisabled && adResponse == null) {
            throw new AssertionError();
        }
        // Banner-only fields are nulled so nothing from an earlier banner leaks into this ad.
        adType = AdResponse.ResponseType.HTML;
        htmlContent = adResponse.getHtmlContent();
        imagePath = null;
        videoPath = null;
        linkUrl = null;
        title = null;
        description = null;
        video = adResponse.isVideo();
        height = adResponse.getHeight();
        width = adResponse.getWidth();
    }

    private void applyVideoResponse(AdResponse adResponse) {
        if (!assertionsDisabled && adResponse == null) {
            throw new AssertionError();
        }
        // Like an HTML response, but the refresh interval is also updated from the server value.
        adType = AdResponse.ResponseType.VIDEO;
        htmlContent = adResponse.getHtmlContent();
        imagePath = null;
        videoPath = null;
        linkUrl = null;
        title = null;
        description = null;
        video = adResponse.isVideo();
        height = adResponse.getHeight();
        width = adResponse.getWidth();
        refreshInterval = IntervalConverter.convert(adResponse.getRefreshInterval());
    }
}
