package com.inmobi.commons.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    @Test
    public void valuesOfEachTypeAreKeptPerNamedStore() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore ads = PreferenceStore.getInstance(context, "ads-test");
        PreferenceStore other = PreferenceStore.getInstance(context, "other-test");
        assertSame(ads, PreferenceStore.getInstance(context, "ads-test"));

        ads.putString("s", "text");
        ads.putInt("i", 7);
        ads.putLong("l", 1L << 40);
        ads.putBoolean("b", true);

        assertEquals("text", ads.getString("s"));
        assertEquals(7, ads.getInt("i"));
        assertEquals(1L << 40, ads.getLong("l", 0));
        assertTrue(ads.getBoolean("b", false));
        assertEquals(7, context.getSharedPreferences("com.im.keyValueStore.ads-test", Context.MODE_PRIVATE).getInt("i", 0));
        assertNull(other.getString("s"));
        assertEquals(Integer.MIN_VALUE, other.getInt("i"));
        assertFalse(other.getBoolean("b", false));
    }
}
