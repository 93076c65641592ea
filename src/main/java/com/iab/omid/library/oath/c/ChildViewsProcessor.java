package com.iab.omid.library.oath.c;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.oath.d.ViewGeometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public class ChildViewsProcessor implements ViewProcessor
{

    /**
     * Overwritten by every getGeometry(View) call, so calls on one instance must not overlap.
     */
    private final int[] location = new int[ 2 ];

    private void visitInChildOrder( ViewGroup parent, JSONObject output, ChildVisitor visitor )
    {
        // Visits children in child order, each with this object as the next visitor.
        for ( int i = 0; i < parent.getChildCount(); i++ )
        {
            View childView = parent.getChildAt( i );

            visitor.visit( childView, this, output );
        }
    }

    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    private void visitInZOrder( ViewGroup parent, JSONObject output, ChildVisitor visitor )
    {
        // Groups children by getZ; children sharing a z keep their child order.
        HashMap<Float, ArrayList<View>> zViewMap = new HashMap<>();

        // Organize views by z-index
        for ( int i = 0; i < parent.getChildCount(); i++ )
        {
            View childView = parent.getChildAt( i );
            ArrayList<View> viewList = zViewMap.get( childView.getZ() );
            if ( viewList == null )
            {
                viewList = new ArrayList<>();
                zViewMap.put( childView.getZ(), viewList );
            }
            viewList.add( childView );
        }

        // Sort z-index keys
        ArrayList<Float> zList = new ArrayList<>( zViewMap.keySet() );
        // Ascending z: children with z [1, 0, 1] are visited as second, then first, then third.
        Collections.sort( zList );
        for ( float z : zList )
        {
            ArrayList<View> viewsAtZ = zViewMap.get( z );
            for ( View view : viewsAtZ )
            {
                visitor.visit( view, this, output );
            }
        }
    }

    @Override
    public JSONObject getGeometry( View view )
    {
        int width = view.getWidth();
        int height = view.getHeight();

        view.getLocationOnScreen( location );
        return ViewGeometry.toJson( location[ 0 ], location[ 1 ], width, height );
    }

    @Override
    public void visitChildren( View root, JSONObject output, ChildVisitor visitor, boolean processingHiddenViews )
    {
        // A view that is not a ViewGroup has no children, so nothing is visited.
        if ( !( root instanceof ViewGroup ) )
        {
            return;
        }

        ViewGroup rootGroup = ( ViewGroup ) root;
        // Z ordering needs getZ, available from Lollipop on; otherwise plain child order is used.
        if ( processingHiddenViews && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
        {
            visitInZOrder( rootGroup, output, visitor );
        }
        else
        {
            visitInChildOrder( rootGroup, output, visitor );
        }
    }

}
