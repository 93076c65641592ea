package com.yandex.mobile.ads.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.impl.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A rating view must be a View that implements Rating. RatingBar supplies the getRating value
     * the test reads back.
     */
    public static class StarRating extends RatingBar implements Rating {
        public StarRating(Context context) {
            super(context);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void appInstallAdFillsTheRegisteredViewsAndItsMediaView() throws Exception {
        // Image URLs point at this server, and the dispatcher serves them as PNGs. The rating 4.5
        // must reach the rating view unchanged.
        an ad = (an) load("{\"type\":\"app_install\",\"url\":\"http://127.0.0.1/app\",\"assets\":{\"title\":\"Puzzle\","
                + "\"body\":\"Play now\",\"call_to_action\":\"Install\",\"rating\":4.5,\"age\":\"12+\"},"
                + "\"images\":{\"icon\":\"" + server.url("/icon.png") + "\",\"image\":\"" + server.url("/image.png") + "\"}}");
        NativeAppInstallAdView view = new NativeAppInstallAdView(app);
        TextView title = new TextView(app);
        TextView body = new TextView(app);
        TextView age = new TextView(app);
        Button install = new Button(app);
        Button feedback = new Button(app);
        ImageView icon = new ImageView(app);
        StarRating rating = new StarRating(app);
        MediaView media = new MediaView(app);
        view.setTitleView(title);
        view.setBodyView(body);
        view.setAgeView(age);
        view.setCallToActionView(install);
        view.setFeedbackView(feedback);
        view.setIconView(icon);
        view.setRatingView(rating);
        view.setMediaView(media);

        ad.bindNativeAd(view);

        assertEquals("Puzzle|Play now|12+|Install", title.getText() + "|" + body.getText() + "|" + age.getText() + "|" + install.getText());
        assertEquals(4.5f, rating.getRating(), 0f);
        // The dispatcher serves /icon.png at 16 px and every other image at 32 px, so the width
        // shows which image went into which view.
        assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        // The media view shows the main image through an ImageView as its first child.
        assertEquals(32, ((BitmapDrawable) ((ImageView) media.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        assertSame(ad, view.getNativeAd());
        // The call-to-action click opens the ad's "url" in an activity.
        install.performClick();
        assertEquals("http://127.0.0.1/app", shadowOf(app).getNextStartedActivity().getDataString());
        // A feedback click hides the whole ad view.
        feedback.performClick();
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void imageAdFillsItsView() throws Exception {
        NativeImageAd ad = (NativeImageAd) load("{\"type\":\"image\",\"images\":{\"image\":\"" + server.url("/image.png") + "\"}}");
        NativeImageAdView view = new NativeImageAdView(app);
        ImageView image = new ImageView(app);
        view.setImageView(image);

        ad.bindNativeAd(view);

        assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
        assertSame(ad, view.getNativeAd());
    }

    private NativeAd load(final String response) throws Exception {
        // A dispatcher is used instead of a queue because the ad and its images may be requested
        // in any order. The ad request is matched by prefix, so further query parameters can
        // follow.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                return path.startsWith("/ad?type=native&block_id=R-M-2") ? new MockResponse().setBody(response)
                        : new MockResponse().setBody(png(path.equals("/icon.png") ? 16 : 32));
            }
        });
        AdConfig.serverUrl = server.url("/").toString();
        final List<NativeAd> ads = new ArrayList<NativeAd>();
        NativeAdLoader loader = new NativeAdLoader("R-M-2");
        loader.setOnLoadListener(new NativeAdLoader.OnLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                ads.add(nativeAd);
            }

            @Override
            public void onAdFailedToLoad(String error) {
                // Any load failure is unexpected in these tests.
                throw new AssertionError(error);
            }
        });
        loader.loadAd(new AdRequest());
        // Waits about 5 s at most. If no ad arrived, ads.get(0) throws.
        for (int i = 0; i < 500 && ads.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ads.get(0);
    }

    private static Buffer png(int size) {
        Buffer png = new Buffer();
        try {
            // Produces a blank square RGB image; only its size is checked.
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png.outputStream());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return png;
    }
}
