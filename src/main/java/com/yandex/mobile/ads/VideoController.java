package com.yandex.mobile.ads;

/**
 * The control object of a banner's video; each banner view holds one.
 */
public final class VideoController {
}
