package com.iab.omid.library.oath.c;

import android.view.View;

import org.json.JSONObject;

/**
 * A processor of a view tree: the geometry of a view, and the walk over the views under a root.
 */
public interface a
{
    JSONObject a( View view );

    void a( View root, JSONObject output, a_2 visitor, boolean flag );

    /** Visits one view with the processor of its children. */
    interface a_2
    {
        void a( View view, a processor, JSONObject output );
    }
}
