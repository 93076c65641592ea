package com.my.target;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.my.target.common.models.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScreenPromoTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Drives the promo as its screen does: taps go to the player, sound toggles, clicks are counted. */
    static class Presenter implements MediaEvents.MediaListener, InterstitialPromo.InterstitialPromoViewListener {
        final PromoView promo;
        final List<String> events = new ArrayList<>();
        boolean muted;

        Presenter(PromoView promo) {
            this.promo = promo;
            promo.setMediaListener(this);
            promo.setInterstitialPromoViewListener(this);
        }

        @Override public void onSoundClick() {
            muted = !muted;
            promo.controlPlayback(muted ? 1 : 0);
            promo.setSoundMuted(muted);
        }
        @Override public void onPlayRequested() { promo.play(); }
        @Override public void onPauseRequested() { promo.pause(); }
        @Override public void onResumeRequested() { promo.resume(); }
        @Override public void onAudioFocusChange(int focusChange) { }
        /**
         * Refreshes the view's controls once playback has actually started.
         */
        @Override public void notifyStarted() { events.add("started"); promo.updateMediaState(); }
        @Override public void notifyPaused() { events.add("paused"); }
        @Override public void notifyResumed() { events.add("resumed"); }
        @Override public void notifyStopped() { events.add("stopped"); }
        @Override public void notifyIdle() { }
        @Override public void notifyError(String message) { events.add("error"); }
        @Override public void notifyVolumeChanged(float volume) { events.add("volume " + volume); }
        @Override public void notifySizeChanged(float width, float height) { }
        @Override public void onComplete() { events.add("complete"); }
        @Override public void onPromoClick() { events.add("click"); }
        @Override public void onAutoPlayChanged(boolean autoPlay) { }
    }

    /**
     * With video, the banner is a MediaBanner holding a 640 by 360, 10 s clip and acts as its own
     * video banner.
     */
    static Banner banner(boolean video) {
        Banner banner = video ? MediaBanner.newVideoBanner() : new Banner();
        banner.setTitle("Title");
        banner.setDescription("Description");
        banner.setCtaText("Install");
        banner.setIcon(ViewsWidgetsTest.image(64, 64, Color.RED));
        banner.setImage(ViewsWidgetsTest.image(640, 360, Color.BLUE));
        if (video) {
            @SuppressWarnings("unchecked")
            MediaBanner<VideoData> videoBanner = (MediaBanner<VideoData>) banner;
            videoBanner.setMediaData(new VideoData("http://127.0.0.1/v.mp4", 640, 360));
            videoBanner.setDuration(10);
            // Autoplay is off, so playback starts only when the media is tapped.
            videoBanner.setAutoPlay(false);
            banner.setVideoBanner(videoBanner);
        }
        return banner;
    }

    private void show(View view, int width, int height) {
        activity.setContentView(view);
        // Measures and lays out by hand with exact specs, so sizes are known without running the
        // looper.
        view.measure(ViewsWidgetsTest.exactly(width), ViewsWidgetsTest.exactly(height));
        view.layout(0, 0, width, height);
    }

    private static boolean whiteAt(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Only the red channel is read: any pixel with red above 0x80 counts as white.
        return Color.red(bitmap.getPixel(x, y)) > 0x80;
    }

    @Test
    public void promoViewPlaysVideoBannerInBothOrientations() {
        // Every data source reports a 10 s clip, so the player can prepare any URL.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        PromoView promo = new PromoView(activity, false);
        Presenter presenter = new Presenter(promo);
        promo.setBanner(banner(true));
        // Set twice, so the checks below run against a view whose banner has been replaced.
        promo.setBanner(banner(true));
        ClickArea clickArea = new ClickArea();
        clickArea.allClickable = true;
        promo.setClickArea(clickArea);
        show(promo, 480, 800);
        VerticalView info = ViewsWebTest.find(promo, VerticalView.class);
        BannerView panel = ViewsWebTest.find(promo, BannerView.class);
        PromoVideoView media = promo.getPromoMediaView();
        // In portrait the media sits at the top with the info column directly below it, and the
        // side panel has zero width.
        assertEquals(0, media.getTop());
        assertEquals(media.getBottom(), info.getTop());
        assertEquals(0, panel.getWidth());
        // The close button stays hidden until showCloseButton is called.
        assertEquals(View.GONE, promo.getCloseButton().getVisibility());

        // The first tap starts playback, the second pauses it, and the third resumes it. These
        // give the started, paused and resumed events.
        media.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(promo.isPlaying());
        media.performClick();
        assertTrue(promo.isPaused());
        media.performClick();
        assertTrue(promo.isPlaying());

        ProgressWheel wheel = ViewsWebTest.find(promo, ProgressWheel.class);
        // At 1 s of the 10 s clip the pixel at (26, 14) is not white; at 6 s it is. Each check
        // draws once and advances the looper 1 s before sampling.
        promo.setTimeChanged(1f);
        whiteAt(wheel, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(whiteAt(wheel, 26, 14));
        promo.setTimeChanged(6f);
        whiteAt(wheel, 0, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(whiteAt(wheel, 26, 14));

        View sound = promo.findViewWithTag("sound_button");
        // The presenter mutes playback, which reports volume 0.0 and switches the description to
        // sound_off.
        sound.performClick();
        assertEquals("sound_off", sound.getContentDescription());
        info.findViewWithTag("cta_button").performClick();
        // Stopping shows the play button again and reports stopped.
        promo.stop(true);
        assertEquals(View.VISIBLE, media.findViewWithTag("play_button").getVisibility());
        promo.showCloseButton();
        assertEquals(View.VISIBLE, promo.getCloseButton().getVisibility());
        assertEquals("[started, paused, resumed, volume 0.0, click, stopped]", presenter.events.toString());

        // In landscape at 800 by 480, the side panel takes the full height and the info column
        // collapses to zero width.
        RuntimeEnvironment.setQualifiers("+land");
        show(promo, 800, 480);
        assertEquals(480, panel.getBottom());
        assertEquals(0, info.getWidth());
    }

    @Test
    public void promoViewStopsLoadingAndReleasesTheVideoItReplaces() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        PromoView promo = new PromoView(activity, false);
        new Presenter(promo);
        promo.setBanner(banner(true));
        show(promo, 480, 800);
        promo.play();
        // Stopping right after play hides the loading spinner.
        promo.stop(true);
        assertEquals(View.GONE, ViewsWebTest.find(promo, ProgressBar.class).getVisibility());

        promo.play();
        shadowOf(getMainLooper()).idle();
        VideoPlayer first = promo.getPromoMediaView().getVideoPlayer();
        assertTrue(first.isPlaying());
        // Replacing the banner stops the player of the video being replaced.
        promo.setBanner(banner(true));
        assertFalse(first.isPlaying());
    }

    @Test
    public void promoViewShowsImageBannerAndReportsMediaTapAsClick() {
        PromoView promo = new PromoView(activity, true);
        Presenter presenter = new Presenter(promo);
        Banner banner = banner(false);
        promo.setBanner(banner);
        ClickArea clickArea = new ClickArea();
        // Only the media is clickable, so a tap on its clickable layout is the one click reported.
        clickArea.mediaClickable = true;
        promo.setClickArea(clickArea);
        show(promo, 480, 800);
        ImageView image = promo.getPromoMediaView().findViewWithTag("media_image");
        assertSame(banner.getImage().getBitmap(), ((BitmapDrawable) image.getDrawable()).getBitmap());
        // An image banner has no sound button to show.
        assertEquals(View.GONE, promo.findViewWithTag("sound_button").getVisibility());
        promo.getPromoMediaView().getClickableLayout().performClick();
        assertEquals("[click]", presenter.events.toString());
    }
}
