package com.inmobi.ads;

/**
 * A container that shows an ad.
 */
public interface AdContainer {
}
