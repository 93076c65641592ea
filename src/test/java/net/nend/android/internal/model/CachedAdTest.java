package net.nend.android.internal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachedAdTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rewinding to 0 is needed before reading back what was just written.
     */
    private static CachedAd copy(CachedAd ad) {
        Parcel parcel = Parcel.obtain();
        ad.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return CachedAd.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void availableWhileItsFilesExistAndSurvivesAParcel() throws Exception {
        CachedAd ad = new CachedAd(new JSONObject(
                "{\"id\":\"a1\",\"videoUrl\":\"http://127.0.0.1/v.mp4\",\"clickUrl\":\"http://127.0.0.1/c\",\"orientation\":2}"));
        File video = folder.newFile("v.mp4");
        ad.setFilePaths(video.getPath(), folder.newFile("i.png").getPath());
        assertTrue(ad.isAvailable());

        CachedAd restored = copy(ad);
        assertEquals("a1", restored.adId);
        assertEquals("http://127.0.0.1/c", restored.clickUrl);
        assertEquals(2, restored.orientation);
        assertEquals(-1, restored.viewEventTime);
        assertEquals(video.getPath(), restored.videoPath);
        assertTrue(restored.isAvailable());

        assertTrue(video.delete());
        // Availability follows the files on disk and is checked on each call.
        assertFalse(restored.isAvailable());
        assertEquals(-1, new CachedAd().viewEventTime);
    }

    @Test
    public void expiresAfter72Hours() {
        // Fields in the order createFromParcel reads them; the final long sets the ad's age.
        Parcel parcel = Parcel.obtain();
        parcel.writeString("a1");
        parcel.writeString("c");
        parcel.writeInt(1);
        parcel.writeString("v");
        parcel.writeInt(5);
        parcel.writeString(null);
        parcel.writeString(null);
        // One minute short of 72 hours old, so still available.
        parcel.writeLong(System.currentTimeMillis() - 72L * 3600 * 1000 + 60000);
        parcel.setDataPosition(0);
        CachedAd ad = CachedAd.CREATOR.createFromParcel(parcel);
        assertTrue(ad.isAvailable());
        assertFalse(copy(ad).isExpired());

        // Back 8 bytes, the size of a long, to overwrite only that time.
        parcel.setDataPosition(parcel.dataPosition() - 8);
        parcel.writeLong(System.currentTimeMillis() - 72L * 3600 * 1000);
        parcel.setDataPosition(0);
        // At 72 hours old the ad is no longer available.
        assertFalse(CachedAd.CREATOR.createFromParcel(parcel).isAvailable());
    }
}
