package com.iab.omid.library.oath.c;

import android.support.annotation.NonNull;
import android.view.View;

import com.iab.omid.library.oath.adsession.AdSession;
import com.iab.omid.library.oath.b.AdSessionRegistry;
import com.iab.omid.library.oath.d.ViewGeometry;
import com.iab.omid.library.oath.d.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Visits the distinct root views of the views held by the active ad sessions, in ascending z order,
 * and passes each to the visitor with the child processor.
 */
public class RootViewsProcessor implements ViewProcessor
{

    private final ViewProcessor childProcessor;

    public RootViewsProcessor( ViewProcessor childProcessor )
    {
        this.childProcessor = childProcessor;
    }

    @NonNull
    ArrayList<View> getRootViews()
    {
        ArrayList<View> rootViews = new ArrayList<>();
        AdSessionRegistry registry = AdSessionRegistry.getInstance();
        if ( registry != null )
        {
            Collection<AdSession> sessions = registry.getActiveSessions();
            // Identity keys make roots match by reference, not equals, so one window's root is
            // added once however many sessions share it.
            IdentityHashMap<View, View> rootViewSet = new IdentityHashMap<>( sessions.size() * 2 + 3 );

            for ( AdSession session : sessions )
            {
                View sessionView = session.getAdView();
                if ( sessionView != null && ViewUtils.isShown( sessionView ) )
                {
                    View root = sessionView.getRootView();
                    if ( root != null )
                    {
                        if ( !rootViewSet.containsKey( root ) )
                        {
                            rootViewSet.put( root, root );
                            float z = ViewUtils.getZ( root );

                            // Sorted insertion of root views based on z axis placement
                            int i = rootViews.size();
                            // Strict greater-than keeps equal z in session order: with z [0, 2,
                            // 5], a new root at z 2 goes to index 2, after the existing 2.
                            while ( i > 0 && ViewUtils.getZ( rootViews.get( i - 1 ) ) > z )
                            {
                                i--;
                            }
                            rootViews.add( i, root );
                        }
                    }
                }
            }
        }
        return rootViews;
    }

    @Override
    public JSONObject getGeometry( View view )
    {
        // Ignores the view and always builds from four zeros.
        return ViewGeometry.toJson( 0, 0, 0, 0 );
    }

    @Override
    public void visitChildren( View root, JSONObject output, ChildVisitor visitor, boolean hasWindowFocus )
    {
        // The list is rebuilt on every call, and the given root is not used.
        ArrayList<View> rootViews = getRootViews();
        for ( View rootView : rootViews )
        {
            visitor.visit( rootView, childProcessor, output );
        }
    }
}
