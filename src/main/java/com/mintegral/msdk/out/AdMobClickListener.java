package com.mintegral.msdk.out;

/**
 * The click listener an app hands to the native preload.
 */
public interface AdMobClickListener {
}
