package com.bribetra.sdk.util.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ManifestCheckerTest {

    @Test
    public void namesEverythingTheManifestLacks() {
        ManifestChecker checker = new ManifestChecker("MailRu", RuntimeEnvironment.getApplication());
        checker.requirePermission("android.permission.INTERNET");
        checker.requirePermission("android.permission.CAMERA");
        checker.requireActivity("com.my.target.ads.MyTargetActivity",
                Collections.singletonMap("android:configChanges", "orientation|density"));
        checker.requireActivity("com.example.Missing", null);
        try {
            checker.check();
            fail();
        } catch (IllegalStateException e) {
            // Only the gaps are listed, in the order they were required. INTERNET is present. The
            // activity exists but lacks only the density flag of its configChanges. A null
            // attribute map checks only that the activity is there.
            assertEquals("MailRu integration is incomplete, the manifest lacks: [uses-permission android.permission.CAMERA,"
                    + " activity com.my.target.ads.MyTargetActivity android:configChanges density, activity com.example.Missing]",
                    e.getMessage());
        }
    }
}
