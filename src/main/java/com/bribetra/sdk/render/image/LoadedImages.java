package com.bribetra.sdk.render.image;

/**
 * The images the core fetched for a native ad; the adapters of this package use none.
 */
public class LoadedImages {
}
