package com.inmobi.commons.core.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An exception caught by the library, as an event whose payload names the exception and its
 * message.
 */
public final class ErrorEvent extends Event {
    public ErrorEvent(Exception exception) {
        super("errors", "ExceptionCaught");
        try {
            // String.valueOf turns a null message into "null". If the JSON fails, the payload
            // stays unset.
            this.payload = new JSONObject().put("name", exception.getClass().getSimpleName())
                    .put("message", String.valueOf(exception.getMessage())).toString();
        } catch (JSONException ignored) {
        }
    }
}
