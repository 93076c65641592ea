/*
 * A WebView that fetches an HTML page in the background and shows it, reporting success or failure
 * to an AdSwitcherView.AdListener. A load starts at loadUrl: the URL and listener are stored, and
 * an AsyncLoader task is queued with this view as its response handler. The fetched bytes become a
 * UTF-8 string via makeResponse and decode. The load callback then passes that string through
 * deliverHtml and loadHtml into the WebView, using the stored URL as base. Most public entry
 * points wrap a matching *Body method in a SafeDK enabled check and a StartTimeStats measurement.
 * clear and destroy cancel the pending fetch.
 */
package net.nend.android.internal.ui.views.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.nendNetworkBridge;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Future;

import net.nend.android.internal.ui.views.AdSwitcherView;
import net.nend.android.internal.utilities.AsyncLoader;
import net.nend.android.internal.utilities.ErrorLogger;
import net.nend.android.internal.utilities.LogMessage;

/**
 * An {@link HtmlWebView} class can load html.
 */
@SuppressLint("SetJavaScriptEnabled")
public final class HtmlWebView extends WebView implements AsyncLoader.ResponseHandler {

    /**
     * Overwritten by each loadUrlBody call; serves as the base URL when the HTML is shown and as
     * the value of getRequestUrl.
     */
    private String requestUrl;

    /**
     * Replaced on each load and may be null; loadHtmlBody checks for null before notifying it.
     */
    private AdSwitcherView.AdListener listener;

    /**
     * Only the latest fetch is kept, so an earlier one started by a second loadUrl can no longer
     * be cancelled through this field.
     */
    private Future<String> pendingRequest;

    private boolean loaded;

    /**
     * Static hop that lets the anonymous load callback reach the private loadHtml.
     */
    static void deliverHtmlBody(HtmlWebView view, String html) {
        view.loadHtml(html);
    }

    /**
     * Delegates to decode, so the handler's response is a String, or null when there are no bytes.
     */
    public Object makeResponseBody(byte[] data) {
        return decode(data);
    }

    /**
     * JavaScript and the transparent background are set only when the SDK check passes; otherwise
     * the WebView keeps its defaults.
     */
    private HtmlWebView(Context context, StartTimeStats startTimeStats) {
        super(context);
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V");
        // The view is left unconfigured when the SDK is disabled
        if (!DexBridge.startMeasureIfSDKEnabled("net.nend.android|Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V")) {
            return;
        }
        getSettings().setJavaScriptEnabled(true);
        // Lets whatever lies behind the view show through where the page draws nothing.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The argument beginConstruction() is evaluated before the private constructor runs, so the
     * log and stopMeasure bracket the whole construction.
     */
    public HtmlWebView(Context context) {
        this(context, beginConstruction());
        StartTimeStats.getInstance().stopMeasure("Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V");
    }

    /**
     * Runs as an argument expression because Java allows no statement before a this(...) call.
     */
    private static StartTimeStats beginConstruction() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    /**
     * An IllegalArgumentException from WebView detachment is logged rather than allowed to crash
     * the host.
     */
    protected void onDetachedFromWindowBody() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            ErrorLogger.logException("AndroidSDK internal error", e);
        }
    }

    public void loadUrlBody(String url, AdSwitcherView.AdListener listener) {
        this.requestUrl = url;
        this.listener = listener;

        // Returns at once; the page arrives later through the callback.
        pendingRequest = AsyncLoader.getInstance().load(new AsyncLoader.LoadTask<String>(this), new AsyncLoader.LoadCallback<String>() {

            @Override
            public void onLoaded(String result, Exception exception) {
                // The exception argument is not looked at; a failed fetch is reported to the
                // listener only if it yields a null result.
                deliverHtml(HtmlWebView.this, result);
            }
        });
    }

    /**
     * True once a fetched page has been loaded, until clear().
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Cancels the pending fetch and empties the page.
     */
    public void clear() {
        // Null until the first load has been started.
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
        loaded = false;
        // Stops any page still loading before replacing it with a blank one, so the old content
        // disappears.
        stopLoading();
        loadUrl("about:blank");
    }

    public String getRequestUrlBody() {
        return requestUrl;
    }

    /**
     * Returns null for null data. Otherwise the bytes are read as UTF-8, so {0x68, 0x69} gives
     * "hi". If the encoding is rejected, the error is logged and null is returned.
     */
    public String decodeBody(byte[] data) {
        String webViewHtml = null;
        if (data != null) {
            try {
                webViewHtml = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.log(LogMessage.UNSUPPORTED_ENCODING, e);
            }
        }
        return webViewHtml;
    }

    private void loadHtmlBody(String html) {
        if (html != null) {
            // Relative links in the HTML resolve against requestUrl. The history URL is null.
            nendNetworkBridge.webviewLoadDataWithBaseURL(this, requestUrl, html, "text/html", "UTF-8", null);
            // Set only after the HTML has been handed to the WebView, so isLoaded stays false for
            // a failed fetch.
            loaded = true;
            if (listener != null)
                listener.onSuccess();
        } else {
            // A null page gives onFailure and leaves loaded unchanged.
            if (listener != null)
                listener.onFailure();
        }
    }

    /**
     * When the SDK is disabled it returns early, so the listener receives neither success nor
     * failure.
     */
    private void loadHtml(String html) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;)V");
        loadHtmlBody(html);
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;)V");
    }

    /**
     * Called from the load callback with the fetched page or null; it follows the same
     * enabled-check and timing pattern as loadHtml.
     */
    static void deliverHtml(HtmlWebView view, String html) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->a(Lnet/nend/android/internal/ui/views/a/a;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->a(Lnet/nend/android/internal/ui/views/a/a;Ljava/lang/String;)V");
        deliverHtmlBody(view, html);
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->a(Lnet/nend/android/internal/ui/views/a/a;Ljava/lang/String;)V");
    }

    /**
     * With the SDK disabled, the value comes from DexBridge.generateEmptyObject instead of the
     * bytes.
     */
    public String decode(byte[] data) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->a([B)Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->a([B)Ljava/lang/String;");
        String html = decodeBody(data);
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->a([B)Ljava/lang/String;");
        return html;
    }

    /**
     * With the SDK disabled, no fetch starts and requestUrl, listener and pendingRequest keep
     * their previous values.
     */
    public void loadUrl(String url, AdSwitcherView.AdListener listener) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;Lnet/nend/android/internal/ui/views/b$a;)V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;Lnet/nend/android/internal/ui/views/b$a;)V");
        loadUrlBody(url, listener);
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->a(Ljava/lang/String;Lnet/nend/android/internal/ui/views/b$a;)V");
    }

    /**
     * Part of AsyncLoader.ResponseHandler; it returns the URL stored by the latest loadUrlBody.
     */
    @Override
    public String getRequestUrl() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->getRequestUrl()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->getRequestUrl()Ljava/lang/String;");
        String requestUrl = getRequestUrlBody();
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->getRequestUrl()Ljava/lang/String;");
        return requestUrl;
    }

    /**
     * Part of AsyncLoader.ResponseHandler; it turns the fetched bytes into the String that the
     * load callback receives.
     */
    @Override
    public Object makeResponse(byte[] data) {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->makeResponse([B)Ljava/lang/Object;");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            return DexBridge.generateEmptyObject("Ljava/lang/Object;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->makeResponse([B)Ljava/lang/Object;");
        Object response = makeResponseBody(data);
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->makeResponse([B)Ljava/lang/Object;");
        return response;
    }

    /**
     * The WebView is destroyed in both branches, but only the enabled branch cancels
     * pendingRequest first.
     */
    @Override
    public void destroy() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->destroy()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.destroy();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->destroy()V");
        destroyBody();
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->destroy()V");
    }

    /**
     * The disabled branch calls the platform method directly, without the IllegalArgumentException
     * guard.
     */
    @Override
    protected void onDetachedFromWindow() {
        Logger.d("nend|SafeDK: Execution> Lnet/nend/android/internal/ui/views/a/a;->onDetachedFromWindow()V");
        if (!DexBridge.isSDKEnabled("net.nend.android")) {
            super.onDetachedFromWindow();
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("net.nend.android", "Lnet/nend/android/internal/ui/views/a/a;->onDetachedFromWindow()V");
        onDetachedFromWindowBody();
        startTimeStats.stopMeasure("Lnet/nend/android/internal/ui/views/a/a;->onDetachedFromWindow()V");
    }

    /**
     * Cancelling first means a later callback cannot try to load HTML into a WebView that has
     * already been destroyed.
     */
    public void destroyBody() {
        if (pendingRequest != null) {
            pendingRequest.cancel(true);
        }
        super.destroy();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the SDK disabled, the view measures as 0 by 0 and takes no layout space.
        if (DexBridge.isSDKEnabled("net.nend.android")) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to DetectTouchUtils and then dispatched normally, whatever the SDK
        // state.
        DexBridge.isSDKEnabled("net.nend.android");
        DetectTouchUtils.webViewOnTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

}
