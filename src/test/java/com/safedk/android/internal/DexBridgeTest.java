package com.safedk.android.internal;

import android.app.Application;
import android.os.Parcelable;

import com.safedk.android.SafeDK;
import com.safedk.android.SafeDKSettings;
import com.safedk.android.analytics.StartTimeStats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DexBridgeTest {
    /**
     * A package and a method signature in dex descriptor form. startMeasureIfSDKEnabled takes them
     * joined by "|".
     */
    private static final String PKG = "com.example.lib";
    private static final String SIG = "Lcom/example/lib/A;->b()V";

    /**
     * Switches the package back on after each test so a disabled state does not carry into the
     * next one.
     */
    @After
    public void switchOn() {
        SafeDKSettings.set(SafeDKSettings.SDK, PKG, true);
    }

    @Test
    public void enabledLibraryRunsItsBodyInsideAMeasure() {
        assertTrue(DexBridge.isSDKEnabled(PKG));
        assertTrue(DexBridge.startMeasureIfSDKEnabled(PKG + "|" + SIG));
        // Starting a measure logs nothing. Only stopMeasure for the same signature writes one
        // SafeDKTimes line "<pkg> <sig> took ...".
        assertTrue(ShadowLog.getLogsForTag("SafeDKTimes").isEmpty());
        StartTimeStats.getInstance().stopMeasure(SIG);
        List<ShadowLog.LogItem> times = ShadowLog.getLogsForTag("SafeDKTimes");
        assertEquals(1, times.size());
        assertTrue(times.get(0).msg.startsWith(PKG + " " + SIG + " took "));
    }

    @Test
    public void disabledLibraryTakesItsDisabledPath() {
        SafeDKSettings.set(SafeDKSettings.SDK, PKG, false);
        assertFalse(DexBridge.isSDKEnabled(PKG));
        assertFalse(DexBridge.startMeasureIfSDKEnabled(PKG + "|" + SIG));
        // With the package off no measure starts, so stopMeasure logs nothing.
        StartTimeStats.getInstance().stopMeasure(SIG);
        assertTrue(ShadowLog.getLogsForTag("SafeDKTimes").isEmpty());
        // The switch is per package; other packages stay enabled.
        assertTrue(DexBridge.isSDKEnabled("com.example.other"));
    }

    @Test
    public void emptyObjectsArePlaceholdersOfTheDescribedType() {
        // Descriptors use "L...;" for classes and "[" for arrays. Each placeholder is an empty or
        // neutral value of that type.
        assertEquals("", DexBridge.generateEmptyObject("Ljava/lang/String;"));
        assertArrayEquals(new int[0], (int[]) DexBridge.generateEmptyObject("[I"));
        assertTrue(((List<?>) DexBridge.generateEmptyObject("Ljava/util/List;")).isEmpty());
        // An enum type yields one of its constants, here NANOSECONDS.
        assertSame(TimeUnit.NANOSECONDS, DexBridge.generateEmptyObject("Ljava/util/concurrent/TimeUnit;"));
        // An interface type still yields a usable instance; its describeContents returns 0.
        Parcelable parcelable = (Parcelable) DexBridge.generateEmptyObject("Landroid/os/Parcelable;");
        assertEquals(0, parcelable.describeContents());
        // no public constructor
        assertNotNull((Runtime) DexBridge.generateEmptyObject("Ljava/lang/Runtime;"));
        // Some descriptors yield no placeholder and return null.
        assertNull(DexBridge.generateEmptyObject("Lcom/my/target/gt;"));
    }

    @Test
    public void applicationContextComesFromThePlatform() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is the running Application itself, not a wrapper.
        assertSame(app, SafeDK.getInstance().getApplicationContext());
    }
}
