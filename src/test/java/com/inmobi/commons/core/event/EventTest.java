package com.inmobi.commons.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.commons.app.ContextProvider;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.storage.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTest {
    @Test
    public void eventIsStoredInTheHelpersDatabaseAndReadBackFromItsRow() {
        Context context = RuntimeEnvironment.getApplication();
        // the library gets the app's context from its first banner
        ContextProvider.setContext(null);
        new InMobiBanner(context, 1L);
        Event fresh = new Event("ads", "click");
        // A fresh event has an empty payload, and every instance gets its own eventId.
        assertEquals("", fresh.getPayload());
        assertNotEquals(fresh.eventId, new Event("ads", "click").eventId);

        // The reported error is stored in the "errors" table of the helper's database.
        ErrorReporter.getInstance().report(new ErrorEvent(new IllegalStateException("boom")));
        List<Event> stored = new EventDao(context).getEvents("errors");

        assertEquals(1, stored.size());
        Event event = stored.get(0);
        assertEquals("ExceptionCaught", event.eventType);
        assertTrue(event.getPayload().contains("boom"));
        // Row id 1 shows this was the first row of a fresh table.
        assertEquals(1, event.rowId);
        assertTrue(context.getDatabasePath(DatabaseHelper.DATABASE_NAME).exists());
    }

    /**
     * A row without a timestamp column fails to parse with NumberFormatException instead of
     * getting a default.
     */
    @Test(expected = NumberFormatException.class)
    public void rowWithoutTimestampIsRefused() {
        ContentValues row = new ContentValues();
        row.put("id", 3);
        row.put("eventId", "e");
        Event.fromContentValues(row);
    }
}
