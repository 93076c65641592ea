package com.inmobi.ads;

import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.safedk.android.internal.partials.inMobiFilesBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Plays a GIF through Movie. Each draw queues a task on a single background thread that checks
 * whether playback is near its end.
 */
public final class GifMovieDrawable implements AnimatedImage {
    Movie movie;
    int position = 0;
    private volatile boolean paused = false;
    private long startTime;
    private Runnable frameTask;
    private ExecutorService executor;
    private AnimatedImage.Listener listener;

    public GifMovieDrawable(String path) throws IOException {
        File data = new File(path);
        // The file length is cast to int, so the whole file is read into memory in one buffer.
        byte[] movieBytes = new byte[(int) inMobiFilesBridge.fileLength(data)];
        FileInputStream fileInputStream = inMobiFilesBridge.fileInputStreamCtor(data);
        int bytesRead;
        try {
            bytesRead = inMobiFilesBridge.fileInputStreamRead(fileInputStream, movieBytes);
        } finally {
            fileInputStream.close();
        }
        // Only the bytes actually read are decoded, which may be fewer than the buffer length.
        movie = Movie.decodeByteArray(movieBytes, 0, bytesRead);
    }

    @Override
    public final void start() {
        // draw must not run before start, because before then executor and frameTask are null.
        // One thread at most, ended after a second without draws, so an earlier executor or a
        // discarded drawable leaves no thread behind.
        executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        frameTask = new Runnable() {
            @Override
            public final void run() {
                // For example, with a 1000 ms movie the listener is notified on every frame from
                // position 980 onward. The notification is posted to the main thread.
                // A duration of 0 counts as 1000 ms here too, as in updateFrame.
                if(position + 20 >= (movie.duration() == 0 ? 1000 : movie.duration())) {
                    // Near the last frame: notify the listener on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onPlaybackStateChanged();
                            }
                        }
                    });
                }
            }
        };
    }

    @Override
    public final void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Moving startTime back by the current position lets playback continue from the same
            // frame. For example, if paused at 400 ms and resumed at 10 000 ms, startTime becomes
            // 9 600.
            startTime = SystemClock.uptimeMillis() - position;
        }
        if (listener != null) {
            listener.onPlaybackStateChanged();
        }
    }

    @Override
    public final int getWidth() {
        return movie.width();
    }

    @Override
    public final int getHeight() {
        return movie.height();
    }

    @Override
    public final void draw(Canvas canvas, float left, float top) {
        movie.draw(canvas, left, top);
        inMobiThreadBridge.executorExecute(executor,frameTask);
    }

    @Override
    public final boolean isPlaying() {
        return !paused;
    }

    @Override
    public final void updateFrame() {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0)  { // first time
            startTime = now;
        }

        // Set movie's time in milliseconds.
        int duration = movie.duration();
        // A duration of 0 falls back to 1000 ms so that the modulo below never divides by zero.
        if (duration == 0) duration = 1000;
        // For example, 2 500 ms elapsed on a 1 000 ms movie gives position 500, so the animation
        // loops.
        position = (int)((now - startTime) % duration);
        movie.setTime(position);
    }

    @Override
    public final void setListener(AnimatedImage.Listener listener) {
        this.listener = listener;
    }
}
