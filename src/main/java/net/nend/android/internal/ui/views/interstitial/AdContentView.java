package net.nend.android.internal.ui.views.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.safedk.android.internal.partials.nendNetworkBridge;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.nend.android.NendAdInterstitial;
import net.nend.android.internal.ui.jsbridge.BridgeMessage;
import net.nend.android.internal.ui.jsbridge.ClickBridge;
import net.nend.android.internal.utilities.AsyncLoader;

import org.json.JSONObject;

/**
 * Shows one orientation's interstitial content. The content URL answers
 * {"html", "clickUrl", "informationUrl"}; the page's script reports clicks through a ClickBridge
 * named {@link #BRIDGE_NAME}, and each click reaches the ClickHandler on the main thread.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class AdContentView extends WebView {

    // The page's script must call the bridge under this JavaScript name.
    public static final String BRIDGE_NAME = "nendAd";

    public enum ContentStatus {
        LOADING, COMPLETED, FAILED
    }

    /**
     * Hears the content's load and clicks; a close click arrives as onClick.
     */
    public interface ClickHandler extends View.OnClickListener {
        void notifyCompletion();

        void handleClick(NendAdInterstitial.NendAdInterstitialClickType type, String url);
    }

    private final ClickHandler handler;
    // The ClickBridge fills this from the JavaScript thread. The consumer thread drains it while
    // the view is attached.
    private final BlockingQueue<BridgeMessage> messages = new LinkedBlockingQueue<>();
    // Starts as LOADING and becomes COMPLETED or FAILED once the content fetch ends.
    private ContentStatus status = ContentStatus.LOADING;
    private String informationUrl;
    private Thread consumer;

    public AdContentView(Context context, RelativeLayout.LayoutParams params, ClickHandler handler) {
        super(context);
        this.handler = handler;
        setLayoutParams(params);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public ContentStatus getStatusCode() {
        return status;
    }

    // A failed fetch reaches show as null content, so it ends as FAILED.
    public void load(final String url) {
        status = ContentStatus.LOADING;
        AsyncLoader.getInstance().load(new AsyncLoader.LoadTask<>(new AsyncLoader.JsonResponseHandler(url)), new AsyncLoader.LoadCallback<JSONObject>() {
            @Override
            public void onLoaded(JSONObject content, Exception error) {
                show(url, content);
            }
        });
    }

    private void show(String url, JSONObject content) {
        // A missing or null html key marks the content FAILED, and the bridge is then not
        // installed.
        if (content == null || content.isNull("html")) {
            status = ContentStatus.FAILED;
        } else {
            informationUrl = content.optString("informationUrl");
            // The bridge is added before the page loads, so the page's script can find it.
            addJavascriptInterface(new ClickBridge(messages, content.optString("clickUrl")), BRIDGE_NAME);
            // The content URL serves as the base URL, so relative links in the HTML resolve
            // against it.
            nendNetworkBridge.webviewLoadDataWithBaseURL(this, url, content.optString("html"), "text/html", "UTF-8", null);
            status = ContentStatus.COMPLETED;
        }
        // Called on success and on failure alike. The status is set first, so the handler can read
        // it.
        handler.notifyCompletion();
    }

    private void handleMessage(BridgeMessage message) {
        switch (message.type) {
            case CLICK_AD:
                handler.handleClick(NendAdInterstitial.NendAdInterstitialClickType.DOWNLOAD, message.adUrl);
                break;
            case CLICK_INFORMATION:
                // The information URL comes from the last content shown, not from the message.
                handler.handleClick(NendAdInterstitial.NendAdInterstitialClickType.INFORMATION, informationUrl);
                break;
            case CLICK_CLOSE:
                handler.onClick(this);
                break;
            default:
                // The interstitial has no use for the page's source or a video rectangle.
                break;
        }
    }

    /**
     * Bridge calls are taken from the queue while the view is attached and handled on the main
     * thread.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new consumer starts on each attach; the previous one ended on detach.
        consumer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // take blocks until a message arrives; an interrupt ends the wait and the
                        // loop.
                        final BridgeMessage message = messages.take();
                        // View.post runs the handling on the main thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                handleMessage(message);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    // detached
                }
            }
        });
        consumer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the consumer. Messages still queued stay for the next attach.
        consumer.interrupt();
        super.onDetachedFromWindow();
    }
}
