package com.iab.omid.library.oath.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The registry of the active ad sessions.
 */
public class a
{
    private static final a instance = new a();

    private final ArrayList<com.iab.omid.library.oath.adsession.a> sessions = new ArrayList<>();

    public static a a()
    {
        return instance;
    }

    public synchronized void addSession( com.iab.omid.library.oath.adsession.a session )
    {
        if ( !sessions.contains( session ) )
        {
            sessions.add( session );
        }
    }

    public synchronized void removeSession( com.iab.omid.library.oath.adsession.a session )
    {
        sessions.remove( session );
    }

    /** The active sessions, in the order they started. */
    public synchronized Collection<com.iab.omid.library.oath.adsession.a> c()
    {
        return Collections.unmodifiableList( new ArrayList<>( sessions ) );
    }
}
