// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.session;

import android.content.Context;
import android.webkit.WebView;

/** A session of a display ad shown in a WebView. */
public class AvidDisplayAdSession extends AbstractAvidAdSession<WebView> {
    AvidDisplayAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        super(context, sessionContext);
    }
}
