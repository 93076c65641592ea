package com.my.target;

/**
 * The result of an AdLoaderImpl load: the banners of one format (interstitial, native).
 */
public final class AdResult extends AdEngine {
}
