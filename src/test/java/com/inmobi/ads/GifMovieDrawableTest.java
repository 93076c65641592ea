package com.inmobi.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GifMovieDrawableTest.ShadowGifMovie.class)
public class GifMovieDrawableTest {
    /** Robolectric has no GIF decoder: this reads a GIF's size and the sum of its frame delays. */
    @Implements(Movie.class)
    public static class ShadowGifMovie {
        /**
         * time holds the last value passed to setTime, so tests can see which frame was asked for.
         */
        int width, height, duration, time;

        @Implementation
        protected static Movie decodeByteArray(byte[] data, int offset, int length) {
            // Builds the Movie through its long constructor, so no native decoder runs.
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
            ShadowGifMovie shadow = Shadow.extract(movie);
            // GIF sizes are 16-bit little-endian: the width at bytes 6–7 and the height at bytes
            // 8–9.
            shadow.width = data[6] & 0xff | (data[7] & 0xff) << 8;
            shadow.height = data[8] & 0xff | (data[9] & 0xff) << 8;
            // Each graphic control block (0x21 0xF9, length 4) holds a delay in hundredths at
            // bytes 4–5, which is multiplied by 10 to give ms. Delays of 50 and 50 give 1000. The
            // bound keeps i + 5 inside the array.
            for (int i = 0; i + 5 < length; i++) {
                if (data[i] == 0x21 && data[i + 1] == (byte) 0xF9 && data[i + 2] == 4) {
                    shadow.duration += 10 * (data[i + 4] & 0xff | (data[i + 5] & 0xff) << 8);
                }
            }
            return movie;
        }

        @Implementation protected int width() { return width; }
        @Implementation protected int height() { return height; }
        @Implementation protected int duration() { return duration; }
        @Implementation protected boolean setTime(int ms) { time = ms; return true; }
        @Implementation protected void draw(Canvas canvas, float x, float y) { }
    }

    /** A 1x1 GIF of the given frame delays (in 1/100 s). */
    private static String gifFile(int... delays) throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        gif.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1});
        for (int delay : delays) {
            // The delay goes into the fifth byte of the block, where the shadow reads it. Only
            // values up to 255 fit that byte.
            gif.write(new byte[]{0x21, (byte) 0xF9, 4, 0, (byte) delay, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0});
        }
        gif.write(0x3B);
        // GifMovieDrawable takes a file path, so the bytes are written to a temp file in the cache
        // dir.
        File file = File.createTempFile("anim", ".gif", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(gif.toByteArray());
        }
        return file.getPath();
    }

    private int ends;
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    /** Moves the clock on, draws the frame, and waits for the end check of the draw. */
    private void playFor(GifMovieDrawable gif, long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        gif.updateFrame();
        gif.draw(canvas, 0, 0);
        // Gives the end check time to run, and the idle then delivers anything it posted to the
        // main looper.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gifPlaysLoopsAndReportsItsEnd() throws Exception {
        // Two 50-hundredth frames make a 1000 ms loop.
        GifMovieDrawable gif = new GifMovieDrawable(gifFile(50, 50));
        assertEquals(1, gif.getWidth());
        gif.setListener(() -> ends++);
        gif.start();
        gif.updateFrame();

        playFor(gif, 500);
        assertEquals(500, ((ShadowGifMovie) Shadow.extract(gif.movie)).time);
        assertEquals(0, ends);
        playFor(gif, 490);
        // By 990 ms of play the end is reported once.
        assertEquals(1, ends);
        playFor(gif, 510);
        // 1500 ms wraps to 500 of the 1000 ms loop, and no second end is reported.
        assertEquals(500, gif.position);
        assertEquals(1, ends);

        gif.setPaused(true);
        // Pausing reports an end.
        assertEquals(2, ends);

        GifMovieDrawable still = new GifMovieDrawable(gifFile(0));
        still.setListener(() -> ends += 10);
        still.start();
        still.updateFrame();
        playFor(still, 500);
        assertEquals(500, still.position);
        // A zero-length GIF keeps its elapsed position unwrapped and never reports an end.
        assertEquals(2, ends);
    }
}
