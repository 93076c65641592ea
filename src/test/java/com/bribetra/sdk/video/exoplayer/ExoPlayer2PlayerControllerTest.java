package com.bribetra.sdk.video.exoplayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayer2PlayerControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    private ShadowMediaPlayer media;

    @Test
    public void playsAFileThroughToCompletion() {
        Uri uri = Uri.parse("file:///sdcard/ad.mp4");
        // A media length of 5000 ms and no preparation delay, so the prepare step completes on the
        // first idle.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The shadow has no setter for the video size, so it is set by reflection. The shadow is
        // kept to check volume and the final state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
            this.media = shadow;
        });
        ExoPlayer2PlayerController controller = controller();

        controller.setVideoUri(uri);
        // Runs the posted prepare callbacks so the video size is known.
        shadowOf(getMainLooper()).idle();
        assertEquals(640, controller.getVideoWidth());
        assertEquals(360, controller.getVideoHeight());

        controller.play();
        controller.pause();
        assertFalse(controller.isPlaying());
        controller.play();
        assertTrue(controller.isPlaying());
        controller.seekTo(3000);
        controller.setVolume(0.25f);
        assertEquals(0.25f, this.media.getLeftVolume(), 0f);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // 3000 ms from the seek plus 1000 ms of playing gives 4000.
        assertEquals(4000, controller.getPosition());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // 4000 + 1500 would pass the end, so the position stops at the 5000 ms length and
        // completion fires.
        assertEquals(5000, controller.getPosition());
        // Pausing and the second play add no states to this list, and STARTED appears once.
        assertEquals("[LOADING, LOADED, READY, STARTED, COMPLETED]", this.events.toString());

        controller.release();
        // release() must free the media player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, this.media.getState());
    }

    @Test
    public void reportsAVideoThatCantBeOpened() {
        Uri uri = Uri.parse("file:///sdcard/missing.mp4");
        // setDataSource throws for this source, so opening the file fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(uri.toString()), new IOException("no such file"));
        ExoPlayer2PlayerController controller = controller();

        controller.setVideoUri(uri);
        shadowOf(getMainLooper()).idle();

        // LOADING, then the error event and no LOADED or READY.
        assertEquals(2, this.events.size());
        PlayerErrorEvent error = (PlayerErrorEvent) this.events.get(1);
        assertSame(controller, error.source);
        assertEquals(uri, error.uri);
        controller.play();
        // play() after an error must leave the state at ERROR.
        assertEquals(PlayerState.ERROR, controller.getState());
    }

    private ExoPlayer2PlayerController controller() {
        ExoPlayer2PlayerController controller = new ExoPlayer2PlayerController(this.context);
        // States and error events share one list so their relative order can be checked.
        controller.setListener(new PlayerController.Listener() {
            @Override
            public void onStateChanged(PlayerController source, PlayerState state) {
                ExoPlayer2PlayerControllerTest.this.events.add(state);
            }

            @Override
            public void onError(PlayerErrorEvent event) {
                ExoPlayer2PlayerControllerTest.this.events.add(event);
            }
        });
        return controller;
    }
}
