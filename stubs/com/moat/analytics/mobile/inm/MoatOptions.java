// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

/** How Moat runs once started. */
public class MoatOptions {
    public boolean loggingEnabled;
    public boolean disableAdIdCollection;
    public boolean disableLocationServices;
}
