package com.inmobi.commons.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.safedk.android.SafeDKSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    @Test
    public void valuesOfEachTypeAreKeptPerNamedStore() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore ads = PreferenceStore.getInstance(context, "ads-test");
        PreferenceStore other = PreferenceStore.getInstance(context, "other-test");
        // getInstance hands back the same object for the same store name.
        assertSame(ads, PreferenceStore.getInstance(context, "ads-test"));

        ads.putString("s", "text");
        ads.putInt("i", 7);
        // 1L << 40 = 1099511627776 is beyond int range, so this checks that longs keep their full
        // width.
        ads.putLong("l", 1L << 40);
        ads.putBoolean("b", true);

        assertEquals("text", ads.getString("s"));
        assertEquals(7, ads.getInt("i"));
        assertEquals(1L << 40, ads.getLong("l", 0));
        assertTrue(ads.getBoolean("b", false));
        // A store named X is backed by the private SharedPreferences file
        // "com.im.keyValueStore.X".
        assertEquals(7, context.getSharedPreferences("com.im.keyValueStore.ads-test", Context.MODE_PRIVATE).getInt("i", 0));
        assertNull(other.getString("s"));
        // Missing keys read as null for strings and Integer.MIN_VALUE for ints. Booleans and longs
        // return the caller's default.
        assertEquals(Integer.MIN_VALUE, other.getInt("i"));
        assertFalse(other.getBoolean("b", false));
    }

    @Test
    @Config(instrumentedPackages = "com.inmobi.commons.core.storage") // a sandbox of its own: the store's class loads here first
    public void storesAreServedWhileTheLibraryIsSwitchedOff() {
        // SafeDKSettings is static, hence the finally that switches the library back on for later
        // tests.
        SafeDKSettings.set(SafeDKSettings.SDK, "com.inmobi", false);
        try {
            PreferenceStore store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "off-test");
            assertSame(store, PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "off-test"));
            store.putInt("i", 3);
            assertEquals(3, store.getInt("i"));
        } finally {
            SafeDKSettings.set(SafeDKSettings.SDK, "com.inmobi", true);
        }
    }
}
