package net.nend.android.internal.model.presenter.loader;

import net.nend.android.NendAdView;

/**
 * Hears whether an ad request gave an ad.
 */
public interface AdListener {
    void onReceiveAd();

    void onFailedToReceiveAd(NendAdView.NendError error);
}
