package com.inmobi.a;

import com.inmobi.commons.core.network.NetworkRequest;

/**
 * Sends the requests of the installed-app check, on the calling thread.
 */
class e {
    c a(b_2 request) {
        return new c(new NetworkRequest(request).execute());
    }

    i a(j request) {
        new NetworkRequest(request).execute();
        return new i(request);
    }
}
