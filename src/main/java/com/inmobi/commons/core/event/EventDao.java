package com.inmobi.commons.core.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.inmobi.commons.core.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores events as rows of the "event" table of the library's database.
 */
public final class EventDao {
    static final String TABLE = "event";
    private final DatabaseHelper helper;

    public EventDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /** Opens the database with the table in it; each operation closes it again. */
    private SQLiteDatabase open() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Runs on every open, so the table exists before any insert or query; IF NOT EXISTS makes
        // repeats no-ops.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " eventId TEXT NOT NULL, componentType TEXT NOT NULL, eventType TEXT NOT NULL,"
                + " payload TEXT, ts TEXT NOT NULL)");
        return db;
    }

    public void insert(Event event) {
        ContentValues values = new ContentValues();
        values.put("eventId", event.eventId);
        values.put("componentType", event.componentType);
        values.put("eventType", event.eventType);
        values.put("payload", event.getPayload());
        // The timestamp is stored as text, as String.valueOf gives it.
        values.put("ts", String.valueOf(event.timestamp));
        SQLiteDatabase db = open();
        try {
            db.insert(TABLE, null, values);
        } finally {
            // Closed even when the insert throws; a failed row makes insert return -1, which is
            // ignored here.
            db.close();
        }
    }

    /** The stored events of one component type, oldest first. */
    public List<Event> getEvents(String componentType) {
        List<Event> events = new ArrayList<>();
        SQLiteDatabase db = open();
        // Ordered by the autoincrement id, so rows come back in insert order.
        Cursor cursor = db.query(TABLE, null, "componentType = ?", new String[]{componentType}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                events.add(Event.fromContentValues(values));
            }
        } finally {
            cursor.close();
            db.close();
        }
        return events;
    }
}
