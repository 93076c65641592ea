/*
 * Loads one native ad per loadAd call. Each request runs on this loader's own single-thread
 * executor, which blocks on a future from the shared AsyncLoader. The result is posted to the main
 * looper, so the callback runs on the UI thread. buildRequest builds the URL from adParams and the
 * user agent, and parses the UTF-8 response through NativeAdParser. A returned ad with a campaign
 * id is recorded in adParams and passed to onSuccess. A null ad, a missing campaign id,
 * interruption or an execution failure each report FAILED_AD_REQUEST.
 */
package net.nend.android.internal.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.safedk.android.internal.partials.nendThreadBridge;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.nend.android.NendAdNative;
import net.nend.android.NendAdNativeClient;
import net.nend.android.internal.utilities.AgentInfo;
import net.nend.android.internal.utilities.AsyncLoader;
import net.nend.android.internal.utilities.ErrorLogger;
import net.nend.android.internal.utilities.LogMessage;

public final class NativeAdLoader {

    private Context context;
    private AdRequestParams adParams;
    /**
     * Bound to the main looper when the loader is built, so callbacks reach the UI thread
     * whichever thread creates the loader.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public NativeAdLoader(Context context, AdRequestParams adParams) {
        this.context = context;
        this.adParams = adParams;
        // With a single worker thread, overlapping loadAd calls queue up and run one after
        // another, each blocking until its own request finishes.
        this.executor = Executors.newSingleThreadExecutor();
    }

    /**
     * A new task is built for every load, so getRequestUrl reads adParams and the user agent when
     * the request is made, not when the loader is created.
     */
    private AsyncLoader.LoadTask<NendAdNative> buildRequest() {
        return new AsyncLoader.LoadTask<>(
                new AsyncLoader.ResponseHandler<NendAdNative>() {
                    @Override
                    public String getRequestUrl() {
                        return adParams.buildUrl(AgentInfo.getUserAgent(context));
                    }

                    @Override
                    public NendAdNative makeResponse(byte[] rawData) {
                        return parseResponse(rawData);
                    }

                    // Returns null when the bytes are null (logged), when the decoded text is
                    // empty or null after an encoding failure, or when the parser yields no ad;
                    // otherwise the ad is tagged with the request's spot id.
                    public NendAdNative parseResponse(byte[] rawData) {
                        if (rawData != null) {
                            String json = null;
                            try {
                                json = new String(rawData, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                assert false;
                                ErrorLogger.log(LogMessage.UNSUPPORTED_ENCODING, e);
                            }

                            if (!TextUtils.isEmpty(json)) {
                                NendAdNative ad = new NativeAdParser(context)
                                        .parse(json);
                                if (ad == null) {
                                    return null;
                                }
                                ad.setSpotId(adParams.getSpotId());
                                return ad;
                            }

                        } else {
                            ErrorLogger.log(LogMessage.NULL_RESPONSE);
                        }
                        return null;
                    }
                }

        );

    }

    public void loadAd(final NendAdNativeClient.Callback callback) {
        nendThreadBridge.executorExecute(executor, new Runnable() {
            @Override
            public void run() {
                Future<NendAdNative> adFuture =
                        AsyncLoader.getInstance().load(buildRequest());
                try {
                    // Blocks the executor thread until the AsyncLoader task completes;
                    // interruption or a task failure falls through to the catch below.
                    final NendAdNative loadedAd = adFuture.get();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadedAd != null) {
                                // An ad without a campaign id counts as a failed request.
                                if (loadedAd.getCampaignId() == null) {
                                    callback.onFailure(NendAdNativeClient.NendError.FAILED_AD_REQUEST);
                                } else {
                                    adParams.recordCampaignId(loadedAd.getCampaignId());
                                    callback.onSuccess(loadedAd);
                                }
                            } else {
                                callback.onFailure(NendAdNativeClient.NendError.FAILED_AD_REQUEST);
                            }
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    // Failures are also posted to the main handler, so onFailure runs on the same
                    // thread as onSuccess.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(NendAdNativeClient.NendError.FAILED_AD_REQUEST);
                        }
                    });
                }
            }
        });
    }

}
