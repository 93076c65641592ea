package com.my.target;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.FrameLayout;

import com.my.target.core.facades.b;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Loads a native ad from the local server and checks the parsed fields, image loading, click
 * handling, and the no-ad path.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    private AdTestServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private NativeAd ad;

    @Before
    public void setUp() throws Exception {
        server = new AdTestServer();
        ad = new NativeAd(6, context, null);
        ad.setListener(new NativeAd.NativeAdListener() {
            @Override
            public void onLoad(@NonNull b nativeAd) {
                events.add("load");
            }

            @Override
            public void onNoAd(@NonNull String reason, @NonNull b nativeAd) {
                events.add("noAd:" + reason);
            }

            @Override
            public void onClick(@NonNull b nativeAd) {
                events.add("click");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void load(String body) {
        server.body = body;
        ad.load();
        AdTestServer.await(new AdTestServer.Condition() {
            @Override
            public boolean holds() {
                return !events.isEmpty();
            }
        });
    }

    @Test
    public void loadGivesBannerAndRegisteredViewTakesClicks() {
        // The same descriptor, 32 by 5, is reused for both icon and image.
        String img = "{\"url\": \"" + server.url("/img.png") + "\", \"width\": 32, \"height\": 5}";
        load("{\"native\": {\"banners\": [{\"title\": \"T\", \"description\": \"D\", \"ctaText\": \"Install\","
                + " \"navigationType\": \"store\", \"rating\": 4.5, \"icon\": " + img + ", \"image\": " + img + ","
                + " \"stats\": [{\"type\": \"impression\", \"url\": \"" + server.url("/imp") + "\"}]}]}}");
        NativePromoBanner banner = ad.getBanner();
        assertEquals("T|D|Install|store|4.5", banner.getTitle() + "|" + banner.getDescription() + "|"
                + banner.getCtaText() + "|" + banner.getNavigationType() + "|" + banner.getRating());
        assertEquals(server.url("/img.png"), banner.getIcon().getUrl());
        // By default the image bitmap is already fetched when onLoad arrives.
        assertNotNull(banner.getImage().getBitmap());

        FrameLayout layout = new FrameLayout(context);
        Button cta = new Button(context);
        layout.addView(cta);
        ad.registerView(layout);
        // Registering the view sends the impression stat; waiting for it ensures the click below
        // comes after the impression.
        server.awaitPath("/imp");
        // A click on a child of the registered layout is reported as an ad click.
        cta.performClick();
        assertEquals("[load, click]", events.toString());

        // After unregistering, clicks on the child and on the layout itself are no longer
        // reported.
        ad.unregisterView();
        cta.performClick();
        layout.performClick();
        assertEquals("[load, click]", events.toString());
    }

    @Test
    public void withoutAutoLoadImagesOnlyUrlsAreKept() {
        // Must be set before load, so that only image URLs are parsed and no bitmaps are fetched.
        ad.setAutoLoadImages(false);
        load("{\"native\": {\"banners\": [{\"title\": \"T\", \"image\": {\"url\": \"" + server.url("/img.png") + "\"}}]}}");
        assertNull(ad.getBanner().getImage().getBitmap());
    }

    @Test
    public void noBannerGivesNoAd() {
        // An empty banners array gives onNoAd with the reason "no ad".
        load("{\"native\": {\"banners\": []}}");
        assertEquals("[noAd:no ad]", events.toString());
    }
}
