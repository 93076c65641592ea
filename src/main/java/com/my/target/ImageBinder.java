package com.my.target;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.my.target.common.models.ImageData;
import com.safedk.android.internal.partials.myTargetNetworkBridge;
import com.safedk.android.internal.partials.myTargetThreadBridge;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Puts an ImageData's bitmap into an image view: at once when it is loaded, else it is fetched off
 * the main thread and set when it arrives, unless the view was unbound or bound to another image
 * meanwhile (as a recycled card is).
 */
public class ImageBinder {

    /**
     * At most two images download at once, shared by every bind.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    // view -> the image it waits for; touched on the main thread only
    private static final Map<IconImageView, ImageData> PENDING = new WeakHashMap<>();

    public static void bindImage(@NonNull final ImageData imageData, @NonNull final IconImageView view) {
        Bitmap bitmap = imageData.getBitmap();
        if (bitmap != null) {
            // Clears any pending fetch for this view, so an older fetch that finishes later cannot
            // overwrite this bitmap.
            PENDING.remove(view);
            view.setImageBitmap(bitmap);
            return;
        }
        // A later bind replaces the entry, so only the latest image requested for a view is set.
        PENDING.put(view, imageData);
        myTargetThreadBridge.executorExecute(EXECUTOR, new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread. loadBitmap also stores the bitmap in imageData, so
                // later binds set it at once.
                final Bitmap loaded = loadBitmap(imageData);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reference comparison: the view must still wait for this very ImageData
                        // object.
                        if (PENDING.get(view) != imageData) {
                            return;
                        }
                        PENDING.remove(view);
                        // On failure the entry is still removed and the view keeps what it showed.
                        if (loaded != null) {
                            view.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    public static void unbindImage(@NonNull ImageData imageData, @NonNull IconImageView view) {
        // Drops only the entry for this image. A view waiting for another image is left waiting.
        if (PENDING.get(view) == imageData) {
            PENDING.remove(view);
        }
    }

    /**
     * Fetches and decodes the image and keeps the bitmap in the ImageData. Null on any failure.
     */
    @WorkerThread
    @Nullable
    public static Bitmap loadBitmap(@NonNull ImageData imageData) {
        Bitmap bitmap = imageData.getBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        URLConnection connection = null;
        try {
            connection = myTargetNetworkBridge.urlOpenConnection(new URL(imageData.getUrl()));
            // Both timeouts are 10000 ms. The read timeout limits each wait for data, not the
            // whole download.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = myTargetNetworkBridge.urlConnectionGetInputStream(connection);
            try {
                // decodeStream returns null for data it cannot decode. That null is stored and
                // returned.
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Throwable t) {
            DebugLog.debug("Unable to load image " + imageData.getUrl() + ": " + t);
            return null;
        } finally {
            // Only HTTP connections are disconnected. Connections for other URL schemes are left
            // as they are.
            if (connection instanceof HttpURLConnection) {
                myTargetNetworkBridge.httpUrlConnectionDisconnect((HttpURLConnection) connection);
            }
        }
        imageData.setBitmap(bitmap);
        return bitmap;
    }
}
