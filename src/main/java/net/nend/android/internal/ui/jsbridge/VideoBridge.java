/*
 * Bridge for video ads: the page reports the video's rectangle as a JSON string, passed on
 * unparsed, and ad clicks, each queued as a BridgeMessage carrying the ad URL.
 */
package net.nend.android.internal.ui.jsbridge;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

public class VideoBridge extends BridgeBase {

    public VideoBridge(BlockingQueue<BridgeMessage> queue, String adUrl) {
        super(queue, adUrl);
    }

    @JavascriptInterface
    public void setVideoRect(String jsonRect) {
        queue.add(new BridgeMessage(BridgeMessage.Type.VIDEO_RECT, adUrl, jsonRect));
    }

    @JavascriptInterface
    public void onClickAd() {
        queue.add(new BridgeMessage(BridgeMessage.Type.CLICK_AD, adUrl));
    }

}
