package com.bribetra.sdk;

/**
 * Options for the native ads the core asks for; the adapters of this package take none.
 */
public class NativeAdOptions {
}
