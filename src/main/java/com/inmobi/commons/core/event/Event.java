/*
 * Represents a timestamped event tagged with a component and an event type, either created fresh
 * with a random UUID or rebuilt from a stored ContentValues row. A static initializer logs class
 * loading and, when the "com.inmobi" SDK is enabled, wraps an empty init method in start/stop
 * timing measurements.
 */
package com.inmobi.commons.core.event;

import android.content.ContentValues;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.UUID;

public class Event {
    private static final String TAG = "f";
    String componentType;
    String eventId;
    String eventType;
    String payload;
    long timestamp;
    /**
     * Stays 0 for events built by the public constructor; only fromContentValues sets it, from the
     * "id" column.
     */
    int rowId;

    static void safedk_f_clinit_af1a04254f3dec51a7762760e2f38208() {
    }

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/commons/core/e/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            // The start and stop calls share the same signature string so the measurement brackets
            // the empty init call.
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/commons/core/e/f;-><clinit>()V");
            safedk_f_clinit_af1a04254f3dec51a7762760e2f38208();
            instance.stopMeasure("Lcom/inmobi/commons/core/e/f;-><clinit>()V");
        }
    }

    public Event(String componentType, String eventType) {
        this.eventId = UUID.randomUUID().toString();
        this.componentType = componentType;
        this.eventType = eventType;
        this.payload = null;
        this.timestamp = System.currentTimeMillis();
    }

    private Event(String eventId, String componentType, String eventType, String payload) {
        this.eventId = eventId;
        this.componentType = componentType;
        this.eventType = eventType;
        this.payload = payload;
        this.timestamp = System.currentTimeMillis();
    }

    public final String getPayload() {
        // Callers get "" rather than null, so they never need a null check on a fresh event.
        return this.payload == null ? "" : this.payload;
    }

    @Override
    public String toString() {
        // For type "click" and component "ads" this gives "click@ads " with a trailing space.
        return this.eventType + '@' + this.componentType + ' ';
    }

    /**
     * A missing or non-numeric "ts" throws NumberFormatException, and a missing "id" throws
     * NullPointerException when it is unboxed.
     */
    public static Event fromContentValues(ContentValues contentValues) {
        Event event = new Event(contentValues.getAsString("eventId"), contentValues.getAsString("componentType"), contentValues.getAsString("eventType"), contentValues.getAsString("payload"));
        // Replaces the current time stamped by the private constructor with the stored time.
        event.timestamp = Long.valueOf(contentValues.getAsString("ts")).longValue();
        event.rowId = contentValues.getAsInteger("id").intValue();
        return event;
    }
}
