package net.nend.android.internal.ui.jsbridge;

/**
 * One call from an ad page's script, put on a bridge's queue for the view that shows the page.
 */
public final class BridgeMessage {

    public enum Type {
        CLICK_AD, CLICK_INFORMATION, CLICK_CLOSE, VIEW_SOURCE, VIDEO_RECT
    }

    /**
     * Shared instances for the calls that carry no URL and no payload.
     */
    public static final BridgeMessage CLICK_INFORMATION = new BridgeMessage(Type.CLICK_INFORMATION, null);
    public static final BridgeMessage CLICK_CLOSE = new BridgeMessage(Type.CLICK_CLOSE, null);

    public final Type type;
    public final String adUrl;
    /**
     * The page's HTML for VIEW_SOURCE, the rectangle's JSON for VIDEO_RECT, else null.
     */
    public final String payload;

    /**
     * For calls that carry no payload, such as clicks.
     */
    public BridgeMessage(Type type, String adUrl) {
        this(type, adUrl, null);
    }

    public BridgeMessage(Type type, String adUrl, String payload) {
        this.type = type;
        this.adUrl = adUrl;
        this.payload = payload;
    }
}
