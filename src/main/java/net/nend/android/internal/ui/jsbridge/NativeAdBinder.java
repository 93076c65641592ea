/*
 * Fills a view holder from a NendAdNative and wires up clicks and impression tracking. bind sets
 * each visible text view, loads each visible image from the ad's bitmap cache or through the
 * asynchronous loader, then calls activateAd. activateAd points this binder's click listeners and
 * pre-draw listener at the given ad and view; the pre-draw listener records the impression once
 * the view is at least half visible, then removes itself. A static map shared by all binders
 * remembers which pre-draw listener is attached to each view, so rebinding a reused view first
 * detaches the old one.
 */
package net.nend.android.internal.ui.jsbridge;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.WeakHashMap;

import net.nend.android.NendAdNative;
import net.nend.android.NendAdNativeViewHolder;
import net.nend.android.internal.exceptions.AdException;
import net.nend.android.internal.utilities.AsyncLoader;
import net.nend.android.internal.utilities.ErrorLogger;
import net.nend.android.internal.utilities.LogMessage;
import net.nend.android.internal.utilities.UrlOpener;

public class NativeAdBinder {

    private NendAdNative nativeAd;
    private View adView;

    /**
     * Shared by every instance, so bitmap decoding is serialized across all binders. The map holds
     * its view keys weakly, so an entry goes away once its view is no longer referenced elsewhere.
     */
    private static Object[] lock = new Object[0];
    private static WeakHashMap<View, ViewTreeObserver.OnPreDrawListener> preDrawListeners = new WeakHashMap<>();

    // The class setup is only measured when the SDK is enabled
    static {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/a/f;-><clinit>()V");
        // lock and preDrawListeners are built in their declarations, so decodeBitmap and
        // activateAd, which rely on both, also work when this check fails.
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/a/f;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lnet/nend/android/internal/ui/a/f;-><clinit>()V");
        }
    }

    static void initStatics() {
    }

    /**
     * The loader fetches url and hands the raw bytes to makeResponse, whose result is the decoded
     * Bitmap or null.
     */
    private AsyncLoader.LoadTask<Bitmap> createBitmapRequest(final String url) {
        return new AsyncLoader.LoadTask<>(new AsyncLoader.ResponseHandler() {

            @Override
            public Bitmap makeResponse(byte[] rawData) {
                return decodeBitmap(rawData);
            }

            @Override
            public String getRequestUrl() {
                return url;
            }

            public Bitmap decodeBitmap(byte[] rawData) {
                // Null bytes, an OutOfMemoryError or an IllegalStateException all yield null,
                // which loadBitmap reports as a failure; on OutOfMemoryError a garbage collection
                // is requested before logging.
                if (rawData != null) {
                    try {
                        synchronized (lock) {
                            return BitmapFactory.decodeByteArray(rawData, 0, rawData.length);
                        }
                    } catch (OutOfMemoryError error) {
                        System.gc();
                        ErrorLogger.log(LogMessage.BITMAP_DECODE_FAILED, error);
                    } catch (IllegalStateException exception) {
                        ErrorLogger.log(LogMessage.BITMAP_DECODE_FAILED, exception);
                    }
                }
                return null;
            }

        });
    }

    public NativeAdBinder() {
    }

    /**
     * Bind a view with NendAdNative
     *
     * @param holder  the container of view
     * @param nativeAd the native ad
     */
    public void bind(NendAdNativeViewHolder holder, final NendAdNative nativeAd) {
        if (nativeAd == null) {
            return;
        }
        // set text views
        setTextIfVisible(holder.titleTextView, nativeAd.getTitleText());
        setTextIfVisible(holder.contentTextView, nativeAd.getContentText());
        setTextIfVisible(holder.promotionUrlTextView, nativeAd.getPromotionUrl());
        setTextIfVisible(holder.promotionNameTextView, nativeAd.getPromotionName());
        // The PR label text comes from the holder itself, not from the ad.
        setTextIfVisible(holder.prTextView, holder.prText);
        setTextIfVisible(holder.actionTextView, nativeAd.getActionText());

        // load images
        loadImage(holder.adImageView, nativeAd.getAdImageUrl(), nativeAd);
        loadImage(holder.logoImageView, nativeAd.getLogoImageUrl(), nativeAd);

        // activate
        activateAd(holder.itemView, holder.prTextView, nativeAd);
    }

    /**
     * A hidden view, or null or empty text, leaves the view's current text untouched, so a reused
     * view keeps what it showed before.
     */
    private void setTextIfVisible(TextView view, String text) {
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text)) {
                view.setText(text);
            }
        }
    }

    /**
     * Skipped for hidden views or an empty URL; on failure the image is cleared rather than left
     * showing a previous picture.
     */
    private void loadImage(final ImageView imageView, String url, final NendAdNative nativeAd) {
        if (imageView != null) {
            if (imageView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(url)) {
                loadBitmap(url, nativeAd, new NendAdNative.Callback() {

                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        imageView.setImageDrawable(null);
                    }

                });
            }
        }
    }

    /**
     * A cached bitmap that is not recycled is delivered synchronously on the caller's thread.
     * Otherwise the loader fetches it, and the bitmap is cached on the ad only after the callback
     * has run. Any null result, whatever the exception, becomes an AdException with
     * IMAGE_LOAD_FAILED.
     */
    public void loadBitmap(final String url, final NendAdNative nativeAd, final NendAdNative.Callback callback) {
        final Bitmap cache = nativeAd.getCache(url);
        if (cache != null && !cache.isRecycled()) {
            callback.onSuccess(cache);
        } else {
            AsyncLoader.getInstance().load(createBitmapRequest(url), new AsyncLoader.LoadCallback<Bitmap>() {

                @Override
                public void onLoaded(Bitmap result, Exception e) {
                    if (result != null) {
                        callback.onSuccess(result);
                        nativeAd.setCache(url, result);
                    } else {
                        callback.onFailure(new AdException(LogMessage.IMAGE_LOAD_FAILED));
                    }
                }

            });
        }
    }

    public void activateAd(View itemView, TextView prTextView, final NendAdNative nativeAd) {
        // All three are required; otherwise only a log message is written and the view is left
        // unwired.
        if (itemView != null && prTextView != null && nativeAd != null) {

            // A pre-draw listener left on this view by an earlier bind, possibly from another
            // binder, is removed first so one view never reports impressions for two ads.
            ViewTreeObserver.OnPreDrawListener listener = preDrawListeners.get(itemView);
            if (listener != null) {
                ViewTreeObserver observer = itemView.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.removeOnPreDrawListener(listener);
                }
                preDrawListeners.remove(itemView);
            }

            // The three listeners below read these fields, so a later activateAd on the same
            // binder redirects them all to the newest ad and view.
            this.nativeAd = nativeAd;
            this.adView = itemView;
            itemView.setOnClickListener(clickListener);
            prTextView.setOnClickListener(infoClickListener);

            // The impression listener is attached only while the ad has not yet sent its
            // impression, and only while the observer is still alive.
            if (!this.nativeAd.isSentImpression()) {
                if (itemView.getViewTreeObserver().isAlive()) {
                    itemView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
                    preDrawListeners.put(itemView, preDrawListener);
                }
            }

        } else {
            ErrorLogger.logMessage("Parameter is invalid for activateAd.");
        }
    }

    /**
     * Opens the click URL, then notifies the ad, using whichever ad is bound at click time.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UrlOpener.open(view.getContext(), nativeAd.getClickUrl());
            nativeAd.onClick();
        }
    };

    /**
     * Forwards the information click to the ad with the clicked view's context.
     */
    private View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            nativeAd.onClickInformation(view.getContext());
        }
    };

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Checked on every pre-draw until the view is at least 50 percent visible; returning
            // true lets drawing continue either way. After the impression the listener detaches
            // itself and drops its map entry.
            if (isViewVisible(adView.getRootView(), adView, 50)) {
                nativeAd.onImpression();
                if (adView.getViewTreeObserver().isAlive()) {
                    adView.getViewTreeObserver().removeOnPreDrawListener(this);
                    preDrawListeners.remove(adView);
                }
            }
            return true;
        }
    };

    /**
     * Compares visible pixels with the full area as a percentage. Example: a 200x100 view with a
     * visible rect of 200x50 gives 10000*100 = 1000000 against 20000*50 = 1000000, so a rate of 50
     * passes and 51 fails. A null rootView skips the parent check, while a rootView with no parent
     * gives false. The long products keep the comparison from overflowing, and a zero-size view is
     * never visible.
     */
    public static boolean isViewVisible(View rootView, View target, int visibilityRate) {
        final Rect rect = new Rect();
        if (target != null && target.getVisibility() == View.VISIBLE) {
            if (rootView == null || rootView.getParent() != null) {
                if (!target.getGlobalVisibleRect(rect)) {
                    return false;
                }
                long fullArea = (long) target.getHeight() * target.getWidth();
                long visibleArea = (long) rect.height() * rect.width();
                return fullArea > 0 && visibleArea * 100 >= fullArea * visibilityRate;
            }
        }
        return false;
    }

}
