package com.bribetra.sdk.render.view;

/**
 * Options of a native ad's media view; the adapters of this package build none.
 */
public class MediaViewOptions {
}
