package com.iab.omid.library.oath.d;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewGeometry
{
    /** The geometry of a view: its position on screen and its size. */
    public static JSONObject toJson( int x, int y, int width, int height )
    {
        JSONObject geometry = new JSONObject();
        try
        {
            geometry.put( "x", x );
            geometry.put( "y", y );
            geometry.put( "width", width );
            geometry.put( "height", height );
        }
        catch ( JSONException e )
        {
            // only thrown for non-finite numbers
        }
        return geometry;
    }
}
