package com.iab.omid.library.oath.d;

import android.os.Build;
import android.view.View;

public class ViewUtils
{
    /** Whether the view is attached to a window and shown, with all its ancestors visible. */
    public static boolean isShown( View view )
    {
        return view.isShown();
    }

    /** The view's z (elevation plus translation), 0 before Lollipop. */
    public static float getZ( View view )
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? view.getZ() : 0;
    }
}
