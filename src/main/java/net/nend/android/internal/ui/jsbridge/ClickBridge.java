/*
 * Lets the page report clicks on the ad, its information link and its close button by queuing one
 * BridgeMessage per call; only the ad click carries the ad URL, the other two reuse shared
 * constant messages.
 */
package net.nend.android.internal.ui.jsbridge;

import android.webkit.JavascriptInterface;

import java.util.concurrent.BlockingQueue;

public class ClickBridge extends BridgeBase {

    public ClickBridge(BlockingQueue<BridgeMessage> queue, String adUrl) {
        super(queue, adUrl);
    }

    @JavascriptInterface
    public void onClickAd() {
        queue.add(new BridgeMessage(BridgeMessage.Type.CLICK_AD, adUrl));
    }

    @JavascriptInterface
    public void onClickInformation() {
        queue.add(BridgeMessage.CLICK_INFORMATION);
    }

    @JavascriptInterface
    public void onClickClose() {
        queue.add(BridgeMessage.CLICK_CLOSE);
    }

    @JavascriptInterface
    public void isVersion402Later() {
        // empty method
    }

}
