package net.nend.android.internal.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images the SDK ships in its assets.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /**
     * @return the decoded image, or null if the asset is missing or unreadable
     */
    public static Bitmap loadBitmap(Context context, String assetName) {
        // The stream is closed on every path. An asset that opens but does not decode returns null
        // from BitmapFactory without logging.
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ErrorLogger.log(LogMessage.ASSET_LOAD_FAILED, e);
            return null;
        }
    }
}
