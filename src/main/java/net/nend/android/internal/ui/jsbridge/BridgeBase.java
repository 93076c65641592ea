/*
 * Base of the JavaScript bridges: it keeps the ad URL and the queue into which each call from the
 * page is put as a BridgeMessage.
 */
package net.nend.android.internal.ui.jsbridge;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

public class BridgeBase {

    final String adUrl;
    final BlockingQueue<BridgeMessage> queue;

    BridgeBase(BlockingQueue<BridgeMessage> queue, String adUrl) {
        this.queue = queue;
        this.adUrl = adUrl;
    }

    /**
     * The page's HTML is queued together with the ad URL.
     */
    @JavascriptInterface
    public void viewSource(String html) {
        queue.add(new BridgeMessage(BridgeMessage.Type.VIEW_SOURCE, adUrl, html));
    }

}
