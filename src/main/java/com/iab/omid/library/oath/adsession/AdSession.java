package com.iab.omid.library.oath.adsession;

import android.view.View;

import com.iab.omid.library.oath.b.AdSessionRegistry;

import java.lang.ref.WeakReference;

/**
 * An ad session: the ad view it measures. It counts as active from start() to finish().
 */
public class AdSession
{
    private final WeakReference<View> adView;

    public AdSession( View adView )
    {
        this.adView = new WeakReference<>( adView );
    }

    public void start()
    {
        AdSessionRegistry.getInstance().addSession( this );
    }

    public void finish()
    {
        AdSessionRegistry.getInstance().removeSession( this );
    }

    /** The ad view, or null once it is gone. */
    public View getAdView()
    {
        return adView.get();
    }
}
