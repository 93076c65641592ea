package com.my.target;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.my.target.common.models.VideoData;
import com.my.target.instreamads.InstreamAdPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric: ShadowMediaPlayer answers every data source from serveVideo, so no real
 * media is decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsPlayerTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Records callbacks as strings in arrival order so a whole playback can be checked with one
     * list assertion. Volume values are kept; error messages are dropped.
     */
    static class Events implements InstreamAdPlayer.AdPlayerListener {
        final List<String> events = new ArrayList<>();

        @Override public void onAdVideoStarted() { events.add("started"); }
        @Override public void onAdVideoPaused() { events.add("paused"); }
        @Override public void onAdVideoResumed() { events.add("resumed"); }
        @Override public void onAdVideoStopped() { events.add("stopped"); }
        @Override public void onAdVideoCompleted() { events.add("completed"); }
        @Override public void onAdVideoError(String message) { events.add("error"); }
        @Override public void onVolumeChanged(float volume) { events.add("volume " + volume); }
    }

    /**
     * Serves a durationMs long video for every data source. A negative errorAtMs means no error;
     * otherwise an error fires at that playback offset.
     */
    private static void serveVideo(final int durationMs, final int errorAtMs) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
            if (errorAtMs >= 0) {
                info.scheduleErrorAtOffset(errorAtMs, 1, -1004);
            }
            return info;
        });
    }

    @Test
    public void instreamPlayerViewPlaysUriThroughExoPlayerAndReportsEachState() {
        serveVideo(5000, -1);
        InstreamAdPlayerView view = new InstreamAdPlayerView(context);
        Events listener = new Events();
        view.setAdPlayerListener(listener);

        view.playAdVideo(Uri.parse("http://127.0.0.1/ad.mp4"), 16, 9);
        // Idling lets the prepare step complete, so the duration is known: 5000 ms reads as 5 s.
        shadowOf(getMainLooper()).idle();
        assertEquals(5f, view.getAdVideoDuration(), 0.01f);
        // Advancing the looper clock 1.5 s moves the position to about 1.5 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1.5f, view.getAdVideoPosition(), 0.1f);

        view.pauseAdVideo();
        view.resumeAdVideo();
        view.setVolume(0.5f);
        // 1.5 s + 4 s = 5.5 s passes the 5 s end, so "completed" must come before "stopped".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        view.stopAdVideo();
        assertEquals(Arrays.asList("started", "paused", "resumed", "volume 0.5", "completed", "stopped"), listener.events);
    }

    @Test
    public void instreamPlayerViewReportsPlaybackError() {
        serveVideo(5000, 1000);
        InstreamAdPlayerView view = new InstreamAdPlayerView(context);
        Events listener = new Events();
        view.setAdPlayerListener(listener);

        view.playAdVideo(Uri.parse("http://127.0.0.1/broken.mp4"), 16, 9, 0.5f);
        // The error is scheduled at 1 s; 2 s of idling reaches it, so the list ends at "error"
        // with no "completed".
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("started", "error"), listener.events);
    }

    @Test
    public void mediaSourceIsHlsForPlaylistAndProgressiveOtherwise() {
        // A .m3u8 playlist URI must give an HLS source; a .mp4 one gives a progressive extractor
        // source.
        MediaSource hls = ExoMediaSourceHelper.createMediaSourceForUri(Uri.parse("http://127.0.0.1/v/master.m3u8"), context);
        assertTrue(hls instanceof HlsMediaSource);

        VideoData video = new VideoData("http://127.0.0.1/v.mp4", 640, 360);
        MediaSource remote = ExoMediaSourceHelper.createMediaSource(video, context);
        assertTrue(remote instanceof ExtractorMediaSource);
        assertEquals("http://127.0.0.1/v.mp4", remote.getUri().toString());
        // Remote sources carry a User-Agent header beginning with "myTarget/".
        assertTrue(remote.getRequestHeaders().get("User-Agent").startsWith("myTarget/"));

        // After setData points at a local file, a new source uses that URI instead of the first
        // URL.
        video.setData("file:///cache/v.mp4");
        assertEquals("file:///cache/v.mp4", ExoMediaSourceHelper.createMediaSource(video, context).getUri().toString());
    }
}
