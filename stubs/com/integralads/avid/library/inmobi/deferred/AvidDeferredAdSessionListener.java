// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.deferred;

import com.integralads.avid.library.inmobi.session.AbstractAvidAdSession;

/** Tells a deferred session that its ad is ready to be measured. */
public class AvidDeferredAdSessionListener {
    private final AbstractAvidAdSession<?> session;

    public AvidDeferredAdSessionListener(AbstractAvidAdSession<?> session) {
        this.session = session;
    }

    public void recordReadyEvent() {
        session.record("ready");
    }
}
