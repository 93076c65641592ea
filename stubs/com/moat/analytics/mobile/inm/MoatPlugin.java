// Stand-in for the Moat analytics SDK (not served by any registry): the members this project calls.
package com.moat.analytics.mobile.inm;

/** Builds a custom tracker for {@link MoatFactory#createCustomTracker}. */
public interface MoatPlugin<T> {
    /** @param live whether Moat has been started */
    T create(boolean live);
}
