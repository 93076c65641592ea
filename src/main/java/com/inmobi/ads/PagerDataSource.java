package com.inmobi.ads;

/**
 * The pages that a {@link NativeScrollableContainer} shows.
 */
interface PagerDataSource {
}
