/*
 * Displays one ad inside a two-child ViewSwitcher: a decoded bitmap in an ImageView (child 0) or a
 * page in an HtmlWebView (child 1). loadAd picks the path from the AdResponse. Web content loads
 * straight into the web view, while image ads go through AsyncLoader with this view as the
 * response handler, are decoded by makeResponse and arrive at setLoadedBitmap. Both paths end in
 * bindAd, which stores the click URL, registers this view as click listener and reports success to
 * the AdListener; failures and clicks go to the same listener. dispatchTouchEvent marks drags so
 * onClick ignores them, and reset tears both children down, which loadAd later rebuilds.
 */
package net.nend.android.internal.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.concurrent.Future;

import net.nend.android.internal.AdResponse;
import net.nend.android.internal.ui.views.webview.HtmlWebView;
import net.nend.android.internal.utilities.AsyncLoader;
import net.nend.android.internal.utilities.ErrorLogger;
import net.nend.android.internal.utilities.LogMessage;
import net.nend.android.internal.utilities.UrlOpener;

public class AdSwitcherView extends ViewSwitcher implements View.OnClickListener, AsyncLoader.ResponseHandler {

    /**
     * Shared by every instance so bitmap decoding runs one decode at a time across all switchers;
     * it is only created when the SDK is enabled at class load.
     */
    private static Object[] lock = null;

    /**
     * The most recent ad passed to loadAd; bindAdImpl reads its click URL and getRequestUrlImpl
     * its request URL.
     */
    private AdResponse adData;
    /**
     * Receiver of success, failure and click events, and the judge of whether a loaded size is
     * acceptable; reset sets it to null, after which validateSizeImpl rejects every size.
     */
    private AdListener listener;

    private ImageView imageView;
    private HtmlWebView webView;

    /**
     * The bitmap currently shown in imageView, kept so recycleBitmapImpl can recycle it before a
     * new one replaces it.
     */
    private Bitmap bitmap;

    /**
     * Starts empty, so onClickImpl ignores taps until bindAdImpl has copied the ad's click URL
     * here.
     */
    private String clickUrl = "";

    private float downX;
    private float downY;
    /**
     * Set once a gesture drifts past the slop since its ACTION_DOWN, and cleared on the next
     * ACTION_DOWN; onClickImpl uses it to tell a tap from a drag.
     */
    private boolean touchMoved = false;

    /**
     * Handle of the pending image load, kept so cancelLoadingImpl can cancel it when a new ad or a
     * reset supersedes it.
     */
    private Future<Bitmap> loadTask;

    static {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;-><clinit>()V");
        // The lock array exists only when the SDK is enabled here; the timing calls bracket just
        // that creation.
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;-><clinit>()V");
            lock = new Object[0];
            instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;-><clinit>()V");
        }
    }

    public AdSwitcherView(Context context) {
        super(context);
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;-><init>(Landroid/content/Context;)V");
        // Child views are only built when the SDK is enabled and timing has started; stopMeasure
        // runs in either case.
        if (DexBridge.startMeasureIfSDKEnabled("net.nend.android|Lnet/nend/android/internal/ui/views/b;-><init>(Landroid/content/Context;)V")) {
            initViews(context);
        }
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/ui/views/b;-><init>(Landroid/content/Context;)V");
    }

    @Override
    public String getRequestUrl() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->getRequestUrl()Ljava/lang/String;");
        // Each wrapper in this class follows this shape: when the SDK is disabled it returns a
        // neutral result (an empty object from DexBridge, false, or nothing), otherwise it times
        // the matching Impl method with StartTimeStats and returns its result.
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->getRequestUrl()Ljava/lang/String;");
        String requestUrl = getRequestUrlImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->getRequestUrl()Ljava/lang/String;");
        return requestUrl;
    }

    /**
     * Returns an empty string rather than null when no ad has been loaded yet.
     */
    public String getRequestUrlImpl() {
        if (adData != null) {
            return adData.getRequestUrl();
        }
        return "";
    }

    /**
     * Together with getRequestUrl this is the ResponseHandler side of the image path: loadAdImpl
     * hands this view to AsyncLoader.LoadTask, and the bytes it receives are turned into a Bitmap
     * here.
     */
    @Override
    public Object makeResponse(byte[] data) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->makeResponse([B)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return DexBridge.generateEmptyObject("Ljava/lang/Object;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->makeResponse([B)Ljava/lang/Object;");
        Object response = makeResponseImpl(data);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->makeResponse([B)Ljava/lang/Object;");
        return response;
    }

    public Object makeResponseImpl(byte[] data) {
        return decodeBitmap(data);
    }

    public Bitmap decodeBitmap(byte[] data) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->a([B)Landroid/graphics/Bitmap;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return (Bitmap) DexBridge.generateEmptyObject("Landroid/graphics/Bitmap;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->a([B)Landroid/graphics/Bitmap;");
        Bitmap decoded = decodeBitmapImpl(data);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->a([B)Landroid/graphics/Bitmap;");
        return decoded;
    }

    public Bitmap decodeBitmapImpl(byte[] data) {
        // A null payload yields a null bitmap, which setLoadedBitmapImpl reports as a failure.
        if (data == null) return null;

        try {
            // Holding the static lock means two switchers decoding at once run one after the
            // other, which limits peak memory from concurrent decodes.
            synchronized (lock) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (OutOfMemoryError e) {
            // After an OutOfMemoryError the method requests a collection, logs, and falls through
            // to return null so the caller sees a normal failure instead of a crash.
            System.gc();
            ErrorLogger.log(LogMessage.BITMAP_DECODE_FAILED, e);
        } catch (IllegalStateException e) {
            ErrorLogger.log(LogMessage.BITMAP_DECODE_FAILED, e);
        }
        return null;
    }

    private void initViews(Context context) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->a(Landroid/content/Context;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->a(Landroid/content/Context;)V");
        initViewsImpl(context);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->a(Landroid/content/Context;)V");
    }

    /**
     * Only missing children are created, so calling this again after reset rebuilds both views but
     * leaves existing ones in place. The image view is added first so it is child 0 and the web
     * view child 1, the indices setDisplayedChild and isAdShownImpl rely on.
     */
    private void initViewsImpl(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);
            // FIT_XY stretches the bitmap to fill the view without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addViewHelper(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (webView == null) {
            webView = new HtmlWebView(context);
            addViewHelper(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void loadAd(AdResponse data, AdListener listener) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->a(Lnet/nend/android/internal/a;Lnet/nend/android/internal/ui/views/b$a;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->a(Lnet/nend/android/internal/a;Lnet/nend/android/internal/ui/views/b$a;)V");
        loadAdImpl(data, listener);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->a(Lnet/nend/android/internal/a;Lnet/nend/android/internal/ui/views/b$a;)V");
    }

    /**
     * A null ad is ignored and leaves any current ad and listener untouched.
     */
    public void loadAdImpl(AdResponse data, AdListener listener) {
        if (data == null) return;

        // Any earlier image load is cancelled and the web view cleared before the new ad and
        // listener are stored, so a late result from the old request is not bound to the new ad.
        cancelLoading();
        adData = data;
        this.listener = listener;

        // Recreates the children if a reset removed them.
        initViews(getContext());

        if (data.isWebContent()) {
            // Web content switches to child 1 once its page is loaded.
            webView.loadUrl(data.getRequestUrl(), new AdListener() {
                @Override
                public boolean onValidation(int width, int height) {
                    return validateSize(width, height);
                }

                @Override
                public void onSuccess() {
                    setDisplayedChild(1);
                    bindAd();
                }

                @Override
                public void onFailure() {
                    notifyFailure();
                }

                @Override
                public void onClickAd() {
                    notifyClickAd();
                }
            });
        } else {
            // Image ads are fetched in the background; the callback ignores the error argument and
            // relies on a null result to signal failure.
            this.loadTask = AsyncLoader.getInstance().load(new AsyncLoader.LoadTask<>(this), new AsyncLoader.LoadCallback<Bitmap>() {
                @Override
                public void onLoaded(Bitmap result, Exception error) {
                    setLoadedBitmap(result);
                }
            });
        }
    }

    private void setLoadedBitmap(Bitmap bitmap) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->a(Landroid/graphics/Bitmap;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->a(Landroid/graphics/Bitmap;)V");
        setLoadedBitmapImpl(bitmap);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->a(Landroid/graphics/Bitmap;)V");
    }

    private void setLoadedBitmapImpl(Bitmap bitmap) {
        if (bitmap != null) {
            // The size check runs before anything is cleared, so a rejected bitmap returns without
            // notifying and leaves the current display and old bitmap as they were.
            if (!validateSize(bitmap.getWidth(), bitmap.getHeight())) return;

            // The web view is cleared and the previous bitmap recycled before the new one is
            // stored, so at most one ad bitmap is held at a time.
            webView.clear();
            recycleBitmap();
            this.bitmap = bitmap;
            imageView.setImageBitmap(this.bitmap);
            // Child 0 is the image view because it was added first in initViewsImpl.
            setDisplayedChild(0);
            bindAd();
        } else {
            notifyFailure();
        }
    }

    private boolean validateSize(int width, int height) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->a(II)Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->a(II)Z");
        boolean valid = validateSizeImpl(width, height);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->a(II)Z");
        return valid;
    }

    private boolean validateSizeImpl(int width, int height) {
        // With no listener every size is rejected; otherwise the listener decides, for both the
        // bitmap path and the web view's onValidation.
        return listener != null && listener.onValidation(width, height);
    }

    public boolean isAdShown() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->a()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->a()Z");
        boolean shown = isAdShownImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->a()Z");
        return shown;
    }

    public boolean isAdShownImpl() {
        // After reset both children are null, so no ad counts as shown.
        if (isViewsMissing()) return false;

        switch (getDisplayedChild()) {
            case 0:
                // Only a BitmapDrawable counts as a shown image ad; an empty image view or another
                // drawable type returns false.
                return imageView.getDrawable() != null && imageView.getDrawable() instanceof BitmapDrawable;
            case 1:
                // For the web child the ad counts as shown only once the HtmlWebView reports its
                // page loaded.
                return webView.isLoaded();
            default:
                return false;
        }
    }

    public void reset() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->b()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->b()V");
        resetImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->b()V");
    }

    public void resetImpl() {
        // The listener is cleared first so cancelling and tearing down raise no callbacks, and any
        // late bitmap fails validation.
        listener = null;
        cancelLoading();
        clearViews();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->dispatchTouchEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.dispatchTouchEvent(event);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->dispatchTouchEvent(Landroid/view/MotionEvent;)Z");
        boolean handled = dispatchTouchEventImpl(event);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->dispatchTouchEvent(Landroid/view/MotionEvent;)Z");
        return handled;
    }

    /**
     * Touch events are only observed here, never consumed: the result always comes from the
     * superclass, so children still get the gesture and click handling still happens.
     */
    public boolean dispatchTouchEventImpl(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the drag flag and records its start point, which
                // isMovedBeyondSlopImpl measures against.
                touchMoved = false;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMovedBeyondSlop(event)) {
                    touchMoved = true;
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isMovedBeyondSlop(MotionEvent event) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->a(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->a(Landroid/view/MotionEvent;)Z");
        boolean moved = isMovedBeyondSlopImpl(event);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->a(Landroid/view/MotionEvent;)Z");
        return moved;
    }

    /**
     * A move counts as a drag when either axis differs from the down point by more than 22 px.
     * Example: down at (100, 100), move to (110, 123) gives dx 10 and dy 23; 23 exceeds 22, so the
     * gesture is a drag.
     */
    private boolean isMovedBeyondSlopImpl(MotionEvent event) {
        float distanceMovedX = event.getX() - downX;
        float distanceMovedY = event.getY() - downY;

        float slop = 22/* px */;

        return (slop < Math.abs(distanceMovedX) || slop < Math.abs(distanceMovedY));
    }

    @Override
    public void onClick(View v) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->onClick(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android",
                "Lnet/nend/android/internal/ui/views/b;->onClick(Landroid/view/View;)V");
        onClickImpl(v);
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->onClick(Landroid/view/View;)V");
    }

    public void onClickImpl(View v) {
        // A click opens the ad only when a click URL is bound, the gesture was not a drag and a
        // child is actually showing the ad; the listener hears of the click before the URL is
        // opened.
        if (!TextUtils.isEmpty(clickUrl) && !touchMoved && isAdShown()) {
            notifyClickAd();
            UrlOpener.open(getContext(), clickUrl);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the SDK disabled the view measures as 0 by 0 and takes no layout space.
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void addViewHelper(View targetView, ViewGroup.LayoutParams params) {
        // Null views are skipped.
        if (targetView != null) {
            addView(targetView, params);
        }
    }

    private void cancelLoading() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->c()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->c()V");
        cancelLoadingImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->c()V");
    }

    private void cancelLoadingImpl() {
        if (loadTask != null) {
            // Passing true lets the load be interrupted if it is already running.
            loadTask.cancel(true);
        }
        // The web view may be null after reset, so it is only cleared when present.
        if (webView != null) {
            webView.clear();
        }
    }

    private void recycleBitmap() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->d()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->d()V");
        recycleBitmapImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->d()V");
    }

    private void recycleBitmapImpl() {
        // Recycling a bitmap twice is avoided by the isRecycled check; the field is nulled either
        // way.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;

        if (imageView != null && imageView.getDrawable() != null) {
            // The drawable's callback is detached before it is removed so it no longer refers back
            // to the image view.
            imageView.getDrawable().setCallback(null);
            imageView.setImageDrawable(null);
        }
    }

    private void clearViews() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->e()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->e()V");
        clearViewsImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->e()V");
    }

    private void clearViewsImpl() {
        // The children are detached from the switcher before they are released, so layout never
        // refers to a destroyed web view.
        removeAllViews();

        recycleBitmap();
        imageView = null;

        if (webView != null) {
            // Loading is stopped and the clients cleared before destroy; the field is then nulled
            // so isViewsMissing reports the teardown and loadAd rebuilds the view.
            webView.stopLoading();
            webView.clearCache(true);
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.destroy();
            webView = null;
        }
    }

    private void bindAd() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->f()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->f()V");
        bindAdImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->f()V");
    }

    private void bindAdImpl() {
        // If reset removed the children, nothing is bound and no success is reported.
        if (isViewsMissing()) return;

        clickUrl = adData.getClickUrl();
        // This view listens for clicks on both children, so onClickImpl handles taps on either
        // display mode with the same clickUrl.
        imageView.setOnClickListener(this);
        webView.setOnClickListener(this);

        notifySuccess();
    }

    private void notifySuccess() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->g()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->g()V");
        notifySuccessImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->g()V");
    }

    private void notifySuccessImpl() {
        // Each notifier does nothing when no listener is set, as after reset.
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFailure() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->h()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->h()V");
        notifyFailureImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->h()V");
    }

    private void notifyFailureImpl() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    private void notifyClickAd() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->i()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->i()V");
        notifyClickAdImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->i()V");
    }

    private void notifyClickAdImpl() {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    private boolean isViewsMissing() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/b;->j()Z");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/b;->j()Z");
        boolean missing = isViewsMissingImpl();
        instance.stopMeasure("Lnet/nend/android/internal/ui/views/b;->j()Z");
        return missing;
    }

    private boolean isViewsMissingImpl() {
        // True when either child is absent, which only happens after clearViewsImpl until
        // initViews runs again.
        return imageView == null || webView == null;
    }

    /**
     * Implemented by the owner of this view and also, inside loadAdImpl, by the object handed to
     * the web view. onValidation returns whether content of the given width and height may be
     * shown.
     */
    public interface AdListener {
        void onSuccess();

        void onFailure();

        void onClickAd();

        boolean onValidation(int width, int height);
    }
}
