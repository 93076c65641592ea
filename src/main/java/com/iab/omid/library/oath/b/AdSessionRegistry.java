package com.iab.omid.library.oath.b;

import com.iab.omid.library.oath.adsession.AdSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The registry of the active ad sessions.
 */
public class AdSessionRegistry
{
    private static final AdSessionRegistry instance = new AdSessionRegistry();

    private final ArrayList<AdSession> sessions = new ArrayList<>();

    public static AdSessionRegistry getInstance()
    {
        return instance;
    }

    public synchronized void addSession( AdSession session )
    {
        if ( !sessions.contains( session ) )
        {
            sessions.add( session );
        }
    }

    public synchronized void removeSession( AdSession session )
    {
        sessions.remove( session );
    }

    /** The active sessions, in the order they started. */
    public synchronized Collection<AdSession> getActiveSessions()
    {
        return Collections.unmodifiableList( new ArrayList<>( sessions ) );
    }
}
