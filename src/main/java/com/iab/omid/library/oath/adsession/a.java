package com.iab.omid.library.oath.adsession;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * An ad session: the ad view it measures. It counts as active from start() to finish().
 */
public class a
{
    private final WeakReference<View> adView;

    public a( View adView )
    {
        this.adView = new WeakReference<>( adView );
    }

    public void start()
    {
        com.iab.omid.library.oath.b.a.a().addSession( this );
    }

    public void finish()
    {
        com.iab.omid.library.oath.b.a.a().removeSession( this );
    }

    /** The ad view, or null once it is gone. */
    public View c()
    {
        return adView.get();
    }
}
