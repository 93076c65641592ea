// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.session;

import android.content.Context;
import android.view.View;

import com.integralads.avid.library.inmobi.video.AvidVideoPlaybackListener;

import java.util.ArrayList;
import java.util.List;

/** A session of a natively played video, whose player reports the playback events. */
public class AvidManagedVideoAdSession extends AbstractAvidAdSession<View> {
    /** The verification scripts injected into the session. */
    public final List<String> javaScriptResources = new ArrayList<>();
    private final AvidVideoPlaybackListener playbackListener = new AvidVideoPlaybackListener(this);

    AvidManagedVideoAdSession(Context context, ExternalAvidAdSessionContext sessionContext) {
        super(context, sessionContext);
    }

    public AvidVideoPlaybackListener getAvidVideoPlaybackListener() {
        return playbackListener;
    }

    public void injectJavaScriptResource(String url) {
        if (!isEnded()) {
            javaScriptResources.add(url);
        }
    }
}
