package com.iab.omid.library.oath.c;

import android.view.View;

import org.json.JSONObject;

/**
 * A processor of a view tree: the geometry of a view, and the walk over the views under a root.
 */
public interface ViewProcessor
{
    JSONObject getGeometry( View view );

    void visitChildren( View root, JSONObject output, ChildVisitor visitor, boolean processingHiddenViews );

    /** Visits one view with the processor of its children. */
    interface ChildVisitor
    {
        void visit( View view, ViewProcessor processor, JSONObject output );
    }
}
