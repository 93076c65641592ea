// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.session;

import android.content.Context;
import android.webkit.WebView;

/** A session of a video ad played in a WebView. */
public class AvidVideoAdSession extends AbstractAvidAdSession<WebView> {
    AvidVideoAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        super(context, sessionContext);
    }
}
