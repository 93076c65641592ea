package com.iab.omid.library.oath.c;

import android.support.annotation.NonNull;
import android.view.View;

import com.iab.omid.library.oath.d.f;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

/**
 * Visits the distinct root views of the views held by the agent's sessions, in ascending z order,
 * and passes each to the visitor with the child visitor.
 */
public class c implements a
{

    private final a a_4;

    public c( a childVisitor )
    {
        this.a_4 = childVisitor;
    }

    @NonNull
    ArrayList<View> a()
    {
        ArrayList<View> rootViews = new ArrayList<>();
        com.iab.omid.library.oath.b.a agentImpl = com.iab.omid.library.oath.b.a.a();
        if ( agentImpl != null )
        {
            Collection<com.iab.omid.library.oath.adsession.a> sessions = agentImpl.c();
            // Identity keys make roots match by reference, not equals, so one window's root is
            // added once however many sessions share it.
            IdentityHashMap<View, View> rootViewSet = new IdentityHashMap<>( sessions.size() * 2 + 3 );

            for ( com.iab.omid.library.oath.adsession.a session : sessions )
            {
                View sessionView = session.c();
                if ( sessionView != null && f.c( sessionView ) )
                {
                    View root = sessionView.getRootView();
                    if ( root != null )
                    {
                        if ( !rootViewSet.containsKey( root ) )
                        {
                            rootViewSet.put( root, root );
                            float z = f.a( root );

                            // Sorted insertion of root views based on z axis placement
                            int i = rootViews.size();
                            // Strict greater-than keeps equal z in session order: with z [0, 2,
                            // 5], a new root at z 2 goes to index 2, after the existing 2.
                            while ( i > 0 && f.a( rootViews.get( i - 1 ) ) > z )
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
    public JSONObject a( View view )
    {
        // Ignores the view and always builds from four zeros.
        return com.iab.omid.library.oath.d.b.a( 0, 0, 0, 0 );
    }

    @Override
    public void a( View root, JSONObject output, a.a_2 visitor, boolean hasWindowFocus )
    {
        // The list is rebuilt on every call, and the given root is not used.
        ArrayList<View> rootViews = a();
        for ( View rootView : rootViews )
        {
            visitor.a( rootView, a_4, output );
        }
    }
}
