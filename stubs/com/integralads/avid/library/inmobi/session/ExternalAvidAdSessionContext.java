// Stand-in for the IAS AVID SDK (not served by any registry): the members this project calls.
package com.integralads.avid.library.inmobi.session;

/** What the integration tells a new session: its version and whether the session waits for a ready event. */
public class ExternalAvidAdSessionContext {
    public final String version;
    public final boolean deferred;

    public ExternalAvidAdSessionContext(String version, boolean deferred) {
        this.version = version;
        this.deferred = deferred;
    }
}
